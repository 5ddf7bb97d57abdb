package com.netease.mam.agent.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device and app facts sent as report headers.
 */
public class DeviceUtils {

    /** "Android", the platform the reports come from. */
    public static String getPlatform() {
        return "Android";
    }

    /** The OS release and the device model, e.g. "11 Pixel 4". */
    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE + " " + Build.MODEL;
    }

    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
