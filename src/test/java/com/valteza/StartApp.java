package com.valteza;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valteza.activity.LoginActivity;
import com.valteza.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test run): launches SplashActivity under Robolectric, with CouponShop
 * as the application, location permission granted and GPS on, against the server that base.url
 * names, and follows it to the login screen.
 * mvn -B test -Dtest=StartApp -Dbase.url=http://127.0.0.1:8080/api/
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.1663);
        here.setLongitude(72.8526);
        shadowOf(locationManager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        System.out.println("Started " + app.getClass().getSimpleName() + " against " + BuildConfig.BASE_URL
                + ": SplashActivity -> LoginActivity");
    }
}
