package com.valteza;

import android.app.Application;

/**
 * The app's Application; keeps the running instance so helpers can reach an application context.
 */
public class CouponShop extends Application {

    private static CouponShop instance;

    /**
     * Returns the instance set in onCreate, so it is null before the application has started.
     */
    public static CouponShop newInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
