package com.valteza.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.valteza.data.PreferenceHelper;

/**
 * Gets one GPS location for the activity, stores it in the preferences and reports it, or asks the
 * user to turn GPS on.
 */
public class LocationHandler {

    /**
     * Request code of the location settings screen, handled in the activity's onActivityResult.
     */
    public static final int REQUEST_LOCATION_SETTINGS = 1000;

    private Activity activity;
    private LocationManager locationManager;
    private OnLocationUpdateListener onLocationUpdateListener;

    /**
     * Saves the first location as lat and lng strings, stops the updates, then reports it.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            PreferenceHelper.newInstance().SavePrefValue(PreferenceHelper.newInstance().lat,
                    String.valueOf(location.getLatitude()));
            PreferenceHelper.newInstance().SavePrefValue(PreferenceHelper.newInstance().lng,
                    String.valueOf(location.getLongitude()));
            locationManager.removeUpdates(locationListener);
            onLocationUpdateListener.onLocationChange(location);
        }

        // Overridden because older platforms have no default implementations of these.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationHandler(Activity activity) {
        this.activity = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts GPS updates; the location arrives later on the calling thread's looper. Location
     * permission must already be granted.
     */
    public void setOnLocationUpdateListener(OnLocationUpdateListener onLocationUpdateListener) {
        this.onLocationUpdateListener = onLocationUpdateListener;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    /**
     * Tells the user GPS is off; Settings opens the location settings for a result.
     */
    public void displayGpsMessage() {
        new AlertDialog.Builder(activity)
                .setMessage("GPS is off. Turn on location to find coupons near you.")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(intent, REQUEST_LOCATION_SETTINGS);
                    }
                })
                .show();
    }
}
