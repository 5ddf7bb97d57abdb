/*
 * Reacts to connectivity broadcasts on behalf of PushLMessageService_V1. With no network, it hands
 * the loss to the service and announces a disconnect. With a network but no connection, it starts
 * at most one ReconnectTask, using the service's reconnectScheduled flag as the guard.
 */
package com.netease.pushservice.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.pushservice.util.Logger;

/**
 * PushLMessageService_V1's connectivity listener: a lost network drops the connection, a network back connects
 * again (heartbeat every two minutes on wifi, one on mobile data).
 */
class NetworkReceiver extends BroadcastReceiver {
    private final PushLMessageService_V1 service;

    NetworkReceiver(PushLMessageService_V1 service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(PushLMessageService_V1.logTag, "NetworkConnectionIntentReceiver onReceive()...");
        if (!service.isNetworkAvailable()) {
            service.handleConnectionLost();
            Logger.info(PushLMessageService_V1.logTag, "network is not available now, service will wait.");
            service.broadcastSystemInfo(Command.service_disconnect, 500);
        } else if (!service.isConnected()) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // heartbeatInterval is a static shared by every service instance. It changes only
                // when the active network reports connected; otherwise it keeps its previous
                // value.
                PushLMessageService_V1.heartbeatInterval = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 2 * 60 * 1000 : 60 * 1000;
            }
            // The flag is set here, before the thread starts, so a second broadcast arriving
            // meanwhile cannot launch a parallel reconnect.
            if (!service.reconnectScheduled) {
                Logger.debug(PushLMessageService_V1.logTag, "network is changed and try to connect");
                service.reconnectScheduled = true;
                // The connect attempt runs on a new thread, off the thread that delivers
                // onReceive.
                new Thread(new ReconnectTask(service)).start();
            }
        }
    }
}
