/*
 * Drives the Firebase messaging service with a data message and checks three results: one local
 * "noti" broadcast carrying the ids, a notification on channel "serviceNotif", and the screen its
 * tap opens, which depends on login state. push() is the shared path. It registers the receiver,
 * delivers the message, idles the main looper, asserts the common results and hands back the
 * intent inside the notification's PendingIntent. The last two tests check preferences: a
 * refreshed token must be sent as device_id at login, and clearing preferences must drop session
 * fields but keep the stored location.
 */
package com.valteza;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.*;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.valteza.activity.*;
import com.valteza.data.PreferenceHelper;
import com.valteza.firebase.MyFirebaseMessagingServiceNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppTestBase {

    /**
     * Key/value pairs flattened into one array: even indexes are extra names and the next index is
     * the value, so every loop steps by 2 (IDS[0] "mcqstudent_id" pairs with IDS[1] "5").
     */
    private static final String[] IDS = {"mcqstudent_id", "5", "student_id", "7", "coupon_id", "9", "collected_shop_id", "3"};
    /**
     * Filled only by the receiver that listen() registers; JUnit builds a new test instance per
     * method, so each test starts with an empty list.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    private void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { broadcasts.add(i); }
        }, new IntentFilter("noti"));
    }

    private Intent push() {
        Context app = RuntimeEnvironment.getApplication();
        // Registration must come before onMessageReceived, or the broadcast sent while handling
        // the message is never collected.
        listen();
        RemoteMessage.Builder m = new RemoteMessage.Builder("to").addData("title", "T");
        for (int i = 0; i < IDS.length; i += 2) m.addData(IDS[i], IDS[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingServiceNew.class).create().get().onMessageReceived(m.build());
        // LocalBroadcastManager delivers broadcasts through a main-thread handler, so the looper
        // must run before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast per message; a second registration or send would make this fail.
        assertEquals(1, broadcasts.size());
        for (int i = 0; i < IDS.length; i += 2) assertEquals(IDS[i + 1], broadcasts.get(0).getStringExtra(IDS[i]));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("serviceNotif"));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("serviceNotif", n.getChannelId());
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is what tapping the notification would start, so callers can assert its
        // target and extras.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void loggedInPushBroadcastsIdsAndNotificationOpensSplashWithThem() {
        loggedIn();
        Intent open = push();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        for (int i = 0; i < IDS.length; i += 2) assertEquals(IDS[i + 1], open.getStringExtra(IDS[i]));
    }

    @Test
    public void loggedOutPushNotificationOpensLogin() {
        // Without loggedIn() the tap goes to login, and the intent carries no extras at all, not
        // even the ids.
        Intent open = push();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        assertNull(open.getExtras());
    }

    @Test
    public void refreshedTokenSurvivesLogoutAndIsSentAtLogin() {
        // The token arrives before any session exists and must outlive clearPreference to reach
        // the login body.
        Robolectric.buildService(MyFirebaseMessagingServiceNew.class).create().get().onNewToken("fcm-1");
        loggedIn();
        PreferenceHelper.newInstance().clearPreference();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_username)).setText("shop1");
        ((EditText) a.findViewById(R.id.et_password)).setText("secret");
        a.findViewById(R.id.btn_login).performClick();
        // The body is compared as an exact string, so field order, the "A" device_type and the
        // token all matter.
        assertEquals("{\"username\":\"shop1\",\"password\":\"secret\",\"device_id\":\"fcm-1\",\"device_type\":\"A\"}",
                awaitRequest("login/shop").getBody().readUtf8());
    }

    @Test
    public void logoutDropsSessionButKeepsLocation() throws Exception {
        loggedIn();
        PreferenceHelper p = PreferenceHelper.newInstance();
        p.SavePrefValue(p.lat, "1.5");
        p.SavePrefValue(p.lng, "2.5");
        // Values are read through a fresh PreferenceHelper after resetApp so the asserts see what
        // was kept, not an old instance.
        resetApp();
        p = PreferenceHelper.newInstance();
        assertTrue(p.isLoggedIn());
        assertEquals(1, p.getUserId());
        assertEquals("tok", p.getAuthToken());
        assertEquals("Shop One", p.getUser().getData().getName());
        p.clearPreference();
        resetApp();
        p = PreferenceHelper.newInstance();
        assertFalse(p.isLoggedIn());
        // After clearing, the id reads as 0 and the token as "", while lat and lng are still
        // returned.
        assertEquals(0, p.getUserId());
        assertEquals("", p.getAuthToken());
        assertNull(p.getUser());
        assertEquals("1.5", p.getUserLat());
        assertEquals("2.5", p.getUserLng());
    }
}
