/*
 * Reacts to connectivity broadcasts by calling the owning service. A lost network drops the
 * connection and reports it, and a regained network starts at most one reconnect thread.
 */
package com.netease.pushservice.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.pushservice.util.Logger;

/**
 * PushMessageService_V2's connectivity listener: a lost network drops the connection, a network back connects again
 * (heartbeat every two minutes on wifi, one on mobile data).
 */
class NetworkConnectionIntentReceiver extends BroadcastReceiver {
    private final PushMessageService_V2 service;

    NetworkConnectionIntentReceiver(PushMessageService_V2 service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(PushMessageService_V2.TAG, "NetworkConnectionIntentReceiver onReceive()...");
        // The no-network branch is checked first. The reconnect branch runs only when the network
        // is open and the service is not connected, so an already connected service does nothing.
        if (!service.isNetworkOpened2()) {
            service.doConnectionLostWork2();
            Logger.info(PushMessageService_V2.TAG, "network is not available now, service will wait.");
            // The broadcast code is passed on to the service exactly as written here.
            service.broadcastSystemInfo2(Command.service_disconnect, 500);
        } else if (!service.isConnected2()) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // The interval is static, so it applies to the whole service. It stays unchanged
                // when no connected active network is reported.
                PushMessageService_V2.heartbeatInterval = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 2 * 60 * 1000 : 60 * 1000;
            }
            // The flag is set before the thread starts. While it stays set, further broadcasts do
            // not start a second ConnectTask.
            if (!service.reconnecting) {
                Logger.debug(PushMessageService_V2.TAG, "network is changed and try to connect");
                service.reconnecting = true;
                new Thread(new ConnectTask(service)).start();
            }
        }
    }
}
