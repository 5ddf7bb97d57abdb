package com.netease.mobidroid.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (always so before API 23).
 */
public final class FloatWindowUtils {

    private FloatWindowUtils() {
    }

    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean checkPermissionGranted(Context context) {
        return hasPermission(context);
    }
}
