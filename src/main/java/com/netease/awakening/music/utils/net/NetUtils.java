/*
 * Answers connectivity questions from the active network. Each helper reads it fresh through
 * getNetWorkInfo, so results reflect the moment of the call, and a missing network and a failed
 * lookup both read as disconnected.
 */
package com.netease.awakening.music.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from ConnectivityManager.
 */
public class NetUtils {
    public static NetworkInfo getNetWorkInfo(Context context) {
        // Any exception and a null ConnectivityManager both yield null, so callers only need a
        // null check.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetWorkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedOrConnecting(Context context) {
        NetworkInfo info = getNetWorkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isWIFI(Context context) {
        NetworkInfo info = getNetWorkInfo(context);
        // Wi-Fi counts only when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getNetWorkInfo(context);
        // Unlike isWIFI, this checks only the type, so a mobile network that is still connecting
        // also counts.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "wifi", "mobile", another type's name in lower case, or "none" without a network.
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = getNetWorkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // String.valueOf turns a null type name into "null" instead of throwing; a type named
        // "ETHERNET" returns "ethernet".
        return String.valueOf(info.getTypeName()).toLowerCase();
    }
}
