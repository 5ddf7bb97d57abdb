package com.netease.vopen.activity;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.AppInfoUtils;

/**
 * The phone as the older screens report it with a request: its id, MAC address, model, screen,
 * system and app versions, the app's package and the screen density.
 */
class DeviceInfo {

    private static Context context() {
        return VopenApp.appContext;
    }

    static String getPid() {
        return com.netease.vopen.util.device.DeviceInfo.getUdid(context());
    }

    static String getMacId() {
        return com.netease.vopen.util.device.DeviceInfo.getMacAddress(context());
    }

    static String getModel() {
        return com.netease.vopen.util.device.DeviceInfo.getModel();
    }

    static String getResolution() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getAppVersion() {
        return AppInfoUtils.getAppVersion(context());
    }

    static String getBid() {
        return context().getPackageName();
    }

    static String getDpi() {
        return String.valueOf(context().getResources().getDisplayMetrics().densityDpi);
    }
}
