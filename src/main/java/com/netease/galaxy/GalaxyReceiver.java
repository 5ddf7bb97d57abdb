package com.netease.galaxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Listens for connectivity changes and keeps whether the network is up, so events are only
 * sent while a connection exists.
 */
public class GalaxyReceiver extends BroadcastReceiver {
    private static volatile boolean networkAvailable = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        networkAvailable = info != null && info.isConnected();
        Logger.logInfo("network changed, available: " + networkAvailable);
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }
}
