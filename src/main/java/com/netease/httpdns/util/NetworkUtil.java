/*
 * Works out a cache key and a weak-network flag from the device's active network. Both public
 * methods start from activeNetwork, which reads the context held by HttpDnsService and keeps the
 * network only if it is connected. Without a connected network the key is "" and the flag is
 * false.
 */
package com.netease.httpdns.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.httpdns.HttpDnsService;

/**
 * The device's current network as the caches' key: "wifi_" and the network's name, "mobile_" and the operator code,
 * or "" without a network (or before HttpDnsService.init); a 2G mobile network is weak.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork() {
        Context context = HttpDnsService.getInstance().getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        return info != null && info.isConnected() ? info : null;
    }

    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "";
        }
        // This cannot be null here, because activeNetwork returned a network only after it found a
        // context.
        Context context = HttpDnsService.getInstance().getContext();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
            // The SSID can come back wrapped in double quotes; removing them turns "\"Home\"" into
            // "wifi_Home". A null or empty SSID gives "wifi_unknown".
            return "wifi_" + (TextUtils.isEmpty(ssid) ? "unknown" : ssid.replace("\"", ""));
        }
        // Any connected network other than Wi-Fi, mobile or not, takes this branch; an operator
        // code "12345" gives "mobile_12345".
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return "mobile_" + (TextUtils.isEmpty(operator) ? "unknown" : operator);
    }

    public static boolean isWeakNetwork() {
        NetworkInfo info = activeNetwork();
        // Wi-Fi and other non-mobile networks are never weak.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Only the five 2G subtypes listed below count as weak; 3G, 4G and unknown subtypes reach
        // default and return false.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }
}
