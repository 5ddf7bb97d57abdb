/*
 * start keeps the application context, reads the network type once and registers for connectivity
 * broadcasts. Each broadcast reads the type again, and HTHttpDNS.checkCache runs only when the
 * type string changed. stop unregisters.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;

/**
 * Follows network changes: the network type is read again and HTHttpDNS checks its cache for the new network.
 */
public class NetworkMonitor extends BroadcastReceiver {
    private Context context;

    public void start(Context context) {
        // The application context outlives any Activity, and the same context must be used to
        // unregister.
        this.context = context.getApplicationContext();
        NetworkTypeUtil.update(this.context);
        this.context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void stop() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String before = NetworkTypeUtil.getNetworkType();
        NetworkTypeUtil.update(context);
        // A broadcast that leaves "wifi_home" as "wifi_home", e.g. a reconnect to the same
        // network, skips checkCache.
        if (!before.equals(NetworkTypeUtil.getNetworkType())) {
            HTHttpDNS.getInstance().checkCache();
        }
    }
}
