/*
 * Keeps login session, user profile and device token data in two shared preference files, reached
 * through one lazily created instance. The removable file holds per-user values such as the login
 * flag, user id, auth token, serialized user and notification count, which clearPreference erases
 * on logout; the other file holds the FCM token. Each setter writes through a long-lived editor
 * and applies it at once, so a read right after a write sees the new value.
 */
package com.valteza.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valteza.CouponShop;
import com.valteza.model.response.LoginResponse;

public class PreferenceHelper {
    /**
     * Created on the first newInstance call and reused after that; the constructor takes its
     * context from CouponShop.newInstance().
     */
    private static PreferenceHelper INSTANCE;
    private SharedPreferences removablePrefFile;
    /**
     * Each editor is created once and reused by every setter; each staged change is written by the
     * apply call that follows it.
     */
    private SharedPreferences.Editor removablePrefFileEditor;
    private SharedPreferences PrefFile;
    private SharedPreferences.Editor PrefFileEditor;

    public PreferenceHelper() {
        Application context = CouponShop.newInstance();

        removablePrefFile = context.getSharedPreferences(KEY_REMOVABLE_PREFERENCE_FILE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        removablePrefFileEditor = removablePrefFile.edit();

        PrefFile = context.getSharedPreferences(KEY_PREFERENCE_FILE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        PrefFileEditor = PrefFile.edit();
    }

    public static PreferenceHelper newInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PreferenceHelper();
        }
        return INSTANCE;
    }

    // keys for removable pref file
    private static final String KEY_REMOVABLE_PREFERENCE_FILE = "REMOVABLE_PREFERENCE_FILE";
    private static final String KEY_IS_LOGGED_IN = "IS_LOGGED_IN";
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_USER_NAME = "USER_NAME";
    private static final String KEY_AUTH_TOKEN = "AUTH_TOKEN";
    private static final String KEY_IS_FCM_UPDATED = "IS_FCM_UPDATED";
    private static final String KEY_USER_DATA = "USER_DATA";


    public void setIsLoggedIn(boolean isLoggedIn) {
        removablePrefFileEditor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        saveRemovableEditor();
    }

    public boolean isLoggedIn() {
        return removablePrefFile.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    /**
     * Returns 0 when no user id has been saved, such as before login or after clearPreference.
     */
    public long getUserId() {
        return removablePrefFile.getLong(KEY_USER_ID, 0);
    }

    public void setUserId(long userId) {
        removablePrefFileEditor.putLong(KEY_USER_ID, userId);
        saveRemovableEditor();
    }

    public String getAuthToken() {
        return removablePrefFile.getString(KEY_AUTH_TOKEN, "");
    }

    public void setAuthToken(String authToken) {
        removablePrefFileEditor.putString(KEY_AUTH_TOKEN, authToken);
        saveRemovableEditor();
    }

    public String getFCMToken() {
        return PrefFile.getString(KEY_FCM_TOKEN, "");
    }


    public void setFCMToken(String fcmToken) {
        PrefFileEditor.putString(KEY_FCM_TOKEN, fcmToken);
        saveEditor();
    }


    public void saveUser(LoginResponse loginResponse) {
        // The whole login response is stored as one JSON string under KEY_USER_DATA.
        removablePrefFileEditor.putString(KEY_USER_DATA, new Gson().toJson(loginResponse));
        saveRemovableEditor();
    }

    public LoginResponse getUser() {
        // With nothing stored, the empty default makes Gson return null, so callers get null
        // before login.
        return new Gson().fromJson(removablePrefFile.getString(KEY_USER_DATA, ""), LoginResponse.class);
    }

    private void saveRemovableEditor() {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        removablePrefFileEditor.apply();
    }


    /***************** Preference which is not removed on logout **************/
    /*******
     * All other Prefrence
     **********/
    private static final String KEY_PREFERENCE_FILE = "PREFERENCE_FILE";
    private static final String KEY_FCM_TOKEN = "FCM_TOKEN";
    public final String lat = "lat";
    public final String lng = "lng";
    public final String GCM_TOKEN = "gcm_token";
    public final String notificationNo = "notificationNo";

    public int getNotificationNo() {
        return removablePrefFile.getInt(notificationNo, 0);
    }

    /**
     * Coordinates are kept as strings in the removable file; when none was saved, these fixed
     * defaults are returned.
     */
    public String getUserLat() {
        return removablePrefFile.getString(lat, "19.1663");
    }

    public String getUserLng() {
        return removablePrefFile.getString(lng, "72.8526");
    }

    /**
     * Public key-value setters write any caller-given key into the removable file, such as lat or
     * notificationNo.
     */
    public void SavePrefValueInt(String key, int value) {
        removablePrefFileEditor.putInt(key, value);
        saveRemovableEditor();
    }

    public void SavePrefValue(String key, String value) {
        removablePrefFileEditor.putString(key, value);
        saveRemovableEditor();
    }

    private void saveEditor() {
        PrefFileEditor.apply();
    }


    /**
     * Removes only the listed keys; lat, lng and any other key written through SavePrefValue stay
     * in the removable file.
     */
    public void clearPreference() {
        removablePrefFileEditor.remove(KEY_IS_LOGGED_IN);
        removablePrefFileEditor.remove(KEY_USER_ID);
        removablePrefFileEditor.remove(KEY_AUTH_TOKEN);
        removablePrefFileEditor.remove(KEY_FCM_TOKEN);
        removablePrefFileEditor.remove(KEY_USER_DATA);
        removablePrefFileEditor.remove(notificationNo);
        saveRemovableEditor();
    }

}
