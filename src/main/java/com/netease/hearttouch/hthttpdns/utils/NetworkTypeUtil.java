package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;

/**
 * The current network as a cache key: "wifi_" and the network's name, "mobile_" and the operator's name
 * ("mobile_cellphone" when no operator is known), or "" without a network. NetworkMonitor keeps it current.
 */
public class NetworkTypeUtil {
    private static volatile String networkType = "";

    public static String getNetworkType() {
        return networkType;
    }

    /** Reads the network of context's device again. */
    static void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            networkType = "";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
            networkType = "wifi_" + (TextUtils.isEmpty(ssid) ? "unknown" : ssid.replace("\"", ""));
        } else {
            OperatorSupplier supplier = HTHttpDNS.getInstance().getOperatorSupplier();
            String operator = supplier == null ? null : supplier.getOperatorName();
            networkType = "mobile_" + (TextUtils.isEmpty(operator) ? "cellphone" : operator);
        }
    }
}
