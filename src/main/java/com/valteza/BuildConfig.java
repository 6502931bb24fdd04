package com.valteza;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.valteza";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "LiveServer";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.4";
    public static final String BASE_URL = System.getProperty("base.url", "http://coupons.example/api/");
}
