package com.netease.vopen.util.net.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.vopen.app.VopenApplicationLike;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity broadcasts once started and tells each registered listener that the
 * network changed.
 */
public class NetworkMonitor2 {

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    private static volatile NetworkMonitor2 instance;

    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered at registration is the current state, not a change.
            if (isInitialStickyBroadcast()) {
                return;
            }
            for (NetworkChangeListener listener : listeners) {
                listener.onNetworkChanged();
            }
        }
    };

    public static NetworkMonitor2 getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor2.class) {
                if (instance == null) {
                    instance = new NetworkMonitor2();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        VopenApplicationLike.context().registerReceiver(receiver, filter);
        started = true;
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        VopenApplicationLike.context().unregisterReceiver(receiver);
        started = false;
    }

    public void addListener(NetworkChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }
}
