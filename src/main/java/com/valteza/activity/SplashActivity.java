/*
 * Shows the splash layout while it secures location access, then routes to the main or login
 * screen. On Android M and later both location permissions must be granted first; older versions
 * go straight on. Proceeding needs GPS on. If GPS is off, a settings prompt is shown and its
 * result re-runs the same check. If GPS is on, location updates start, and the next screen opens
 * on an update or after three seconds if nothing has opened it yet. Launch extras read in onCreate
 * are passed on to MainActivity when present.
 */
package com.valteza.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valteza.R;
import com.valteza.data.PreferenceHelper;
import com.valteza.util.AfterPermissionGranted;
import com.valteza.util.EasyPermissions;
import com.valteza.util.LocationHandler;
import com.valteza.util.OnLocationUpdateListener;

import java.util.List;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, OnLocationUpdateListener {
    private static final int REQUEST_CAPTURE_PERM = 736;
    private int currentApiVersion = Build.VERSION.SDK_INT;
    LocationHandler locationHandler;
    /**
     * This is set when openNextScreen runs. The delayed fallback checks it so it does not route
     * again after a location update already has.
     */
    boolean isCalled;

    /**
     * These default to empty strings, so TextUtils.isEmpty treats a missing key as absent.
     */
    String mcqStudentId = "",  studentId = "", couponId = "", collectedShopId = "";
    /**
     * Holds the three-second fallback task; onStop clears it.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This must be assigned before the permission check, because that check can call Proceed,
        // and with it onGps, straight away.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (currentApiVersion >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        } else {
            Proceed();
        }

        // The fallback routing is posted with a three-second delay, so these values are set before
        // it reads them.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("mcqstudent_id")) {
                mcqStudentId = getIntent().getExtras().getString("mcqstudent_id");
            }
            if (getIntent().getExtras().containsKey("student_id")) {
                studentId = getIntent().getExtras().getString("student_id");
            }
            // This key is read without a containsKey check, so a missing coupon_id turns couponId
            // into null. It is passed on only when one of the two deciding ids is set.
            couponId = getIntent().getExtras().getString("coupon_id");
            if (getIntent().getExtras().containsKey("collected_shop_id")) {
                collectedShopId = getIntent().getExtras().getString("collected_shop_id");
            }
        }
    }

    private void openNextScreen() {
        isCalled = true;
        if (PreferenceHelper.newInstance().isLoggedIn()) {
            // Only mcqStudentId and collectedShopId decide the route. If both are empty,
            // MainActivity starts plain; otherwise all four values go to startData. For example, a
            // collected_shop_id with no student ids still takes the data path.
            if (TextUtils.isEmpty(mcqStudentId) && TextUtils.isEmpty(collectedShopId))
                MainActivity.start(SplashActivity.this);
            else MainActivity.startData(SplashActivity.this, mcqStudentId,
                    studentId, couponId, collectedShopId);
        } else LoginActivity.start(SplashActivity.this);
        // The splash closes in every branch.
        finish();
    }

    /**
     * Request code 102 links this annotation, the permission request and the denial handling.
     */
    @AfterPermissionGranted(102)
    public void checkLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

        if (EasyPermissions.hasPermissions(this, perms)) {
            Proceed();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_location),
                    102, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
        if (requestCode == 102) {
            // A denial asks again, so the flow does not continue until both location permissions
            // are granted. Once the system will no longer ask, the splash explains and closes.
            boolean canAskAgain = false;
            for (String perm : perms) {
                canAskAgain = canAskAgain || ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            }
            if (canAskAgain) {
                checkLocationPermission();
            } else {
                Toast.makeText(this, R.string.permission_location, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    LocationManager locationManager;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Result of the GPS settings prompt
        if (requestCode == LocationHandler.REQUEST_LOCATION_SETTINGS) {
            switch (resultCode) {
                // Both outcomes run the GPS check again, so after a cancel with GPS still off,
                // onGps shows the message again.
                case Activity.RESULT_OK:
                    Proceed();
                    break;
                case Activity.RESULT_CANCELED:
                    Log.e("Res", "Res CANCELED");
                    Proceed();
                    break;
            }
        }

    }

    public void Proceed() {
        onGps();
    }

    private void onGps() {
        // Only the GPS provider's state decides the path; other providers are not checked.
        boolean canLoadFromGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (canLoadFromGps) {
            locationHandler = new LocationHandler(this);
            locationHandler.setOnLocationUpdateListener(this);
            // If no location update has routed within three seconds, this routes anyway.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isCalled) openNextScreen();
                }
            }, 3000);
        } else {
            // With GPS off no updates are requested, and the flow waits for the settings result in
            // onActivityResult.
            locationHandler = new LocationHandler(this);
            locationHandler.displayGpsMessage();
        }
    }

    @Override
    public void onLocationChange(final Location location) {
        // Any location update routes at once; the location value itself is not used.
        openNextScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null removes every pending callback, so the fallback cannot start an activity
        // after the splash has stopped.
        handler.removeCallbacksAndMessages(null);
    }
}
