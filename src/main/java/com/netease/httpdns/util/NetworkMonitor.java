/*
 * Registers for connectivity-change broadcasts and has HttpDnsService refresh its cached entries
 * on every one it receives; stop undoes the registration.
 */
package com.netease.httpdns.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.httpdns.HttpDnsService;

/**
 * Follows network changes for HttpDnsService, which then asks for the new network's domain servers.
 */
public class NetworkMonitor extends BroadcastReceiver {
    private Context context;

    public void start(Context context) {
        // The application context is kept so the registration is not tied to an activity's
        // lifetime, and stop unregisters on that same context.
        this.context = context.getApplicationContext();
        this.context.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void stop() {
        // The check makes stop do nothing when start never ran or stop already ran.
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HttpDnsService.getInstance().updateCached();
    }
}
