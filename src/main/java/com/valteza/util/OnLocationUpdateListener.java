package com.valteza.util;

import android.location.Location;

/**
 * Receives the location found by LocationHandler.
 */
public interface OnLocationUpdateListener {
    void onLocationChange(Location location);
}
