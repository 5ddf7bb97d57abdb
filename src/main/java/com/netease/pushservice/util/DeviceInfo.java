package com.netease.pushservice.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device facts the push SDK sends with its messages.
 */
public class DeviceInfo {

    /** The Android id of the device, "" when it can't be read. */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.infoWithThrowable("DeviceInfo", "read android id failed", e);
        }
        return id == null ? "" : id;
    }
}
