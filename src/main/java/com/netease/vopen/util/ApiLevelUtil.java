/*
 * Each method compares Build.VERSION.SDK_INT with one version code on every call. Three methods
 * share the O test, two share P and two share KITKAT, so methods with the same threshold always
 * agree.
 */
package com.netease.vopen.util;

import android.os.Build;

/**
 * Checks of the running API level for features that need a newer Android.
 */
public class ApiLevelUtil {

    public static boolean isNotchSupported() {
        // P is API level 28.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAndroidOOrAbove() {
        // O is API level 26, the same threshold as the two methods below.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isTranslucentStatusSupported() {
        // KITKAT is API level 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean needsExplicitComponent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean supportsNotificationChannels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean supportsWebDebugging() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean supportsWebViewDataDirSuffix() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
