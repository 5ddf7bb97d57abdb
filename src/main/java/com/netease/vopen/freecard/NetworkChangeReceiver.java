/*
 * Tracks connectivity for the free-card feature: on each received broadcast it checks whether a
 * network is available, stores that flag in FreeCardManager, and calls onNetworkRestored only when
 * connected.
 */
package com.netease.vopen.freecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.vopen.freecard.util.NetworkStateChecker;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isConnected = NetworkStateChecker.isNetworkAvailable(context);
        FreeCardManager.getInstance().setNetworkConnected(isConnected);
        if (isConnected) {
            FreeCardManager.getInstance().onNetworkRestored();
        }
    }
}
