/*
 * Answers connectivity questions from the active NetworkInfo, reached through the application
 * context, and probes a URL's CDN path with a HEAD request. Every connectivity check goes through
 * activeInfo, so a null context or a missing ConnectivityManager reads as no network instead of
 * throwing. Several public names are aliases for isConnected and isWifi. getCdnVia does network
 * I/O and blocks its caller.
 */
package com.netease.vopen.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Connectivity checks on the active network (ConnectivityManager), and the CDN a URL is served
 * from.
 */
public class NetUtils {

    /**
     * Null when the context is null, the service is unavailable or there is no active network;
     * callers treat all three cases as disconnected.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkReady(Context context) {
        return isConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Requires a live connection too, so a Wi-Fi network that is still connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    /** On a mobile (cellular) connection, read from the application context. */
    public static boolean isMobileConnected() {
        // Reads the application's own context instead of taking one, so it can be called without a
        // Context at hand.
        NetworkInfo info = activeInfo(VopenApplicationLike.context());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** "wifi", "2g", "3g", "4g", "5g", "mobile" (unknown generation) or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected network that is not Wi-Fi lands here and is classed by its subtype: LTE
        // gives "4g", NR gives "5g", and any subtype not listed, such as an unknown one, gives
        // "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /** The mobile operator's name, "" when there is none. */
    public static String getCarrierName(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager and a null name both give "", so callers never see null.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * Asks the URL's server (HEAD, on the calling thread) and returns its Via header: the CDN
     * nodes the answer passed. "" when there is none or the request fails.
     */
    public static String getCdnVia(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        HttpURLConnection conn = null;
        try {
            // The URL goes through NetworkManager.serverUrl before connecting; a malformed result
            // throws here and ends in the catch.
            conn = (HttpURLConnection) new URL(NetworkManager.serverUrl(url)).openConnection();
            conn.setRequestMethod("HEAD");
            // Each timeout is 5 seconds, so a silent server can hold the calling thread for about
            // 10 seconds.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Reading the status code sends the request and waits for the answer, so the headers
            // exist before Via is read.
            conn.getResponseCode();
            String via = conn.getHeaderField("Via");
            return via == null ? "" : via;
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                // Runs after both the return and the catch inside the try, so the connection is
                // closed on every path past the empty-URL check.
                conn.disconnect();
            }
        }
    }
}
