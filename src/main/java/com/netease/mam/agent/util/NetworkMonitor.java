/*
 * Watches connectivity-change broadcasts and, for each one, refreshes several network reporters on
 * a single background thread. Those refreshes run in order, one at a time, off the thread that
 * received the broadcast. start registers the receiver and stop unregisters it.
 */
package com.netease.mam.agent.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.mam.agent.netdiagno.NetDiagnoser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkMonitor {

    private Context context;
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Set only by a failed start and never reset, so a later successful start leaves it true.
     */
    private boolean registerFailed = false;

    /**
     * One worker thread, so refresh runs queued by quick successive broadcasts never overlap.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public void start(Context context) {
        this.context = context;

        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(connectionReceiver, filter);
        } catch (Exception e) {
            registerFailed = true;
            connectionReceiver = null;
            AgentLog.logError(e.getMessage());
        }
    }

    public void stop() {
        // The receiver is null after a failed registration, so stop skips unregistering in that
        // case.
        if (context != null && connectionReceiver != null) {
            context.unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
        context = null;
    }

    boolean isRegisterFailed() {
        return registerFailed;
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                // Every matching broadcast queues another run of the same Runnable.
                singleThreadExecutor.submit(mRunnable);
            }
        }
    }
    
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the outer context when the task runs, so a run that starts after stop sees
            // null.
            NetworkInfoReporter.refreshNetworkInfo(context);
            NetDiagnoser.onNetworkChanged();
            ConnectivityReporter.onConnectivityChanged();
            NetworkStateTracker.onNetworkStateChanged();
        }
    };
}
