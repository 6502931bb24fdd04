/*
 * Tests the login screen: the order of field checks, the login request and the stored session,
 * server errors, and the register link. Each test gets a freshly built LoginActivity in field a.
 * login() fills both fields and taps the button, and next() reads the class name of the screen
 * that was started.
 */
package com.valteza;

import android.app.Activity;
import android.widget.TextView;
import com.valteza.activity.*;
import com.valteza.data.PreferenceHelper;
import com.valteza.fragment.WebFragment;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {
    /**
     * JUnit creates a new instance for each test, so this initializer gives every test its own
     * screen.
     */
    private final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();

    private void login(String user, String pass) {
        ((TextView) a.findViewById(R.id.et_username)).setText(user);
        ((TextView) a.findViewById(R.id.et_password)).setText(pass);
        a.findViewById(R.id.btn_login).performClick();
    }

    static String next(Activity a) {
        // Throws if nothing was started, so it is only called where a start is expected.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginSendsCredentialsAndStoresSession() throws Exception {
        // The messaging token saved before login is sent as device_id.
        PreferenceHelper.newInstance().setFCMToken("fcm-1");
        reply("login/shop", "{\"success\":true,\"message\":\"Welcome\",\"data\":{\"id\":42,\"accessToken\":\"t42\",\"name\":\"Corner\"}}");
        login("shop", "pw");
        RecordedRequest r = awaitRequest("login/shop");
        assertEquals("POST", r.getMethod());
        JSONObject b = new JSONObject(r.getBody().readUtf8());
        assertEquals("shop", b.getString("username"));
        assertEquals("pw", b.getString("password"));
        assertEquals("fcm-1", b.getString("device_id"));
        // The device type is sent as the fixed value "A".
        assertEquals("A", b.getString("device_type"));
        PreferenceHelper p = PreferenceHelper.newInstance();
        assertTrue(p.isLoggedIn());
        // The numeric id 42 is stored as an int, with the access token and shop name beside it.
        assertEquals(42, p.getUserId());
        assertEquals("t42", p.getAuthToken());
        assertEquals("Corner", p.getUser().getData().getName());
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoginToastsServerMessageAndStaysLoggedOut() {
        // On a 401 the reply's "message" is toasted, the session stays empty and no screen opens.
        reply("login/shop", 401, "{\"message\":\"Wrong password\"}");
        login("shop", "bad");
        awaitRequest("login/shop");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceHelper.newInstance().isLoggedIn());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreCheckedInOrderWithoutRequest() {
        // The username is checked first: with both fields empty, and with only the username empty,
        // the username error is shown.
        login("", "");
        assertEquals(a.getString(R.string.err_empty_username), ShadowToast.getTextOfLatestToast());
        login("shop", "");
        assertEquals(a.getString(R.string.err_empty_password), ShadowToast.getTextOfLatestToast());
        login("", "pw");
        assertEquals(a.getString(R.string.err_empty_username), ShadowToast.getTextOfLatestToast());
        // Idling gives any posted request the chance to run before the log is checked for none.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(REQUESTS.isEmpty());
    }

    @Test
    public void registerOpensPortalPage() {
        a.findViewById(R.id.tv_register).performClick();
        // The register link starts WebFragment as an activity.
        assertEquals(WebFragment.class.getName(), next(a));
        // Building it separately lets the test check which page its web view loads.
        WebFragment w = Robolectric.buildActivity(WebFragment.class).setup().get();
        assertEquals("https://www.shop-portal.example/",
                shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
