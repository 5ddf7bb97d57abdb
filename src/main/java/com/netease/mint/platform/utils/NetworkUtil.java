package com.netease.mint.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.mint.platform.core.AppChannel;

/**
 * The device's network as the live room asks about it: connected at all, and whether over the mobile network.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The app's own context: whether any network is connected. */
    public static boolean isNetworkConnected() {
        return isNetworkAvailable(AppChannel.getAppContext());
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    /** Connected over the mobile network (not Wi-Fi). */
    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileNetwork(Context context) {
        return isMobile(context);
    }
}
