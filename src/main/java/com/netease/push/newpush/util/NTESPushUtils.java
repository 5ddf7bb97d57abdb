/*
 * Each lookup fetches the application's meta-data Bundle again through the PackageManager. The
 * vendor checks combine the device's brand or manufacturer with a configured app id or key.
 */
package com.netease.push.newpush.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.push.newpush.NTESPushConstant;

/**
 * Reads the push settings from the application's meta-data and tells which vendor channel the
 * device can use.
 */
public class NTESPushUtils {

    /**
     * Any failure, including a missing package, gives null, so every lookup below treats it as an
     * absent key.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object getMetaValue(Context context, String key) {
        Bundle data = getMetaData(context);
        // Bundle.get returns the stored object as it is, which may be an Integer or a Boolean
        // rather than a String.
        return data == null ? null : data.get(key);
    }

    /**
     * Vendor keys are declared with the "push_" prefix, for example push_XIAOMI_APP_ID, so that a
     * numeric id is kept as a string.
     */
    public static String getMetaDataPushConfig(Context context, String key) {
        // The prefixed key is tried first. The plain key is used only when the prefixed one is
        // absent.
        Object value = getMetaValue(context, NTESPushConstant.META_DATA_PREFIX + key);
        if (value == null) {
            value = getMetaValue(context, key);
        }
        // An absent key gives "" here. String.valueOf turns a numeric value such as 2882303 into
        // "2882303".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Unlike getMetaDataPushConfig, an absent key gives null, and no prefix is tried.
     */
    public static String getStrMetaData(Context context, String key) {
        Object value = getMetaValue(context, key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Reads the value the same way as getStrMetaData and returns it as text, or null.
     */
    public static String getIntMetaData(Context context, String key) {
        Object value = getMetaValue(context, key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Any failure to read the package info gives "".
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * True when any name equals the brand or the manufacturer, ignoring case. A null Build field
     * counts as "".
     */
    private static boolean isBrand(String... names) {
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        for (String name : names) {
            if (brand.equalsIgnoreCase(name) || maker.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportXMPush(Context context) {
        // Both conditions must hold: a matching device brand and a non-empty configured app id.
        return isBrand("xiaomi", "redmi") && !TextUtils.isEmpty(getMetaDataPushConfig(context, "XIAOMI_APP_ID"));
    }

    public static boolean isSupportHWPush(Context context) {
        return isBrand("huawei", "honor") && !TextUtils.isEmpty(getMetaDataPushConfig(context, "HUAWEI_APP_ID"));
    }

    public static boolean isSupportOppoPush(Context context) {
        return isBrand("oppo", "oneplus", "realme") && !TextUtils.isEmpty(getMetaDataPushConfig(context, "OPPO_APP_KEY"));
    }

    public static boolean isSupportVivoPush(Context context) {
        // Only the brand is checked here; no meta-data is required.
        return isBrand("vivo");
    }
}
