/*
 * Tests the splash screen's launch path: permission checks, GPS availability, a first location fix
 * or a three-second fallback, and then the next screen. splash() grants the listed permissions,
 * sets the GPS provider state and builds SplashActivity. locate() feeds it a fix and runs the main
 * looper. answer() replays a permission result through the pending request intent. All waiting is
 * done by idling the main looper, so the delays are virtual time.
 */
package com.valteza;

import android.app.Activity;
import android.content.*;
import android.location.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import com.valteza.activity.*;
import com.valteza.data.PreferenceHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import static android.Manifest.permission.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {
    /**
     * answer() pairs these names with its results by position, so coarse comes first and fine
     * second.
     */
    private final String[] perms = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};

    private SplashActivity splash(boolean gps, Intent in, String... granted) {
        // Only the permissions passed are granted; passing none leaves both denied, so the splash
        // must ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off the splash shows a settings dialog instead of waiting for a fix.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, gps);
        return Robolectric.buildActivity(SplashActivity.class, in).setup().get();
    }

    private void locate() {
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(12.5);
        l.setLongitude(77.25);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        // Idling runs the callbacks that the simulated fix posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void locationUpdateStoresItAndOpensLoginOnce() {
        ShadowActivity s = shadowOf(splash(true, null, perms));
        locate();
        // The doubles 12.5 and 77.25 are stored as strings.
        assertEquals("12.5", PreferenceHelper.newInstance().getUserLat());
        assertEquals("77.25", PreferenceHelper.newInstance().getUserLng());
        assertEquals(LoginActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        // Four virtual seconds passes the three-second fallback; no second start shows that the
        // fallback does not open login again after the fix already did.
        idle(4000);
        assertNull(s.getNextStartedActivity());
    }

    @Test
    public void withoutLocationFallsBackAfterThreeSeconds() {
        ShadowActivity s = shadowOf(splash(true, null, perms));
        // At 2.9 seconds nothing has started; 200 ms more crosses the three-second mark.
        idle(2900);
        assertNull(s.getNextStartedActivity());
        idle(200);
        assertEquals(LoginActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInForwardsNotificationIds() {
        loggedIn();
        Intent in = new Intent().putExtra("mcqstudent_id", "7").putExtra("student_id", "8").putExtra("coupon_id", "9");
        ShadowActivity s = shadowOf(splash(true, in, perms));
        locate();
        // With a saved session the splash opens MainActivity and copies all three notification
        // extras onto it.
        Intent next = s.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("mcqstudent_id"));
        assertEquals("8", next.getStringExtra("student_id"));
        assertEquals("9", next.getStringExtra("coupon_id"));
    }

    @Test
    public void gpsOffAsksForSettingsAndResultGoesBackThroughProceed() {
        SplashActivity a = splash(false, null, perms);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive tap lets the settings request be issued.
        idle(0);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, r.intent.getAction());
        // Request code 1000 is how the splash recognises the return from location settings.
        assertEquals(1000, r.requestCode);
        // Resetting makes the next check see only a dialog shown after the cancelled result.
        ShadowDialog.reset();
        // Coming back cancelled with GPS still off shows the settings dialog again.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        // Once GPS is on, an OK result resumes the normal flow, so the next fix opens login.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        locate();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Delivers the system's answer to the pending permission request the way the platform does. */
    private void answer(Activity a, int... results) {
        // The names come from perms and the results are matched to them by position: results[0]
        // answers coarse and results[1] answers fine.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Reusing the pending request's intent gives the result the same request code as the
        // permission request.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void proceedsOnlyAfterBothPermissionsAreGranted() {
        SplashActivity a = splash(true, null, ACCESS_COARSE_LOCATION);
        // Fine location is not granted, so the splash requests permissions with code 102.
        assertEquals(102, shadowOf(a).getLastRequestedPermission().requestCode);
        // A rationale flag for fine location makes its denial count as not final, so the splash
        // explains instead of finishing.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        answer(a, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals(a.getString(R.string.permission_location), text(ShadowDialog.getLatestDialog(), android.R.id.message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the explanation asks for both permissions again.
        assertArrayEquals(perms, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        locate();
        idle(4000);
        int asks = 0;
        // Permission requests start intents without a component; the loop counts them and fails if
        // any started intent names a screen, even after a fix and four seconds.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; asks++) assertNull(i.getComponent());
        // Two asks: the first request and the one after the explanation.
        assertEquals(2, asks);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Once both permissions are granted, the next fix leads to login.
        answer(a, PERMISSION_GRANTED, PERMISSION_GRANTED);
        locate();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(android.app.Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void aDenialTheSystemWillNotAskAgainClosesTheSplash() {
        // Nothing is granted and no rationale is set, so two denials count as final.
        SplashActivity a = splash(true, null);
        answer(a, PERMISSION_DENIED, PERMISSION_DENIED);
        // After a final denial no further permission request is made.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.permission_location), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
