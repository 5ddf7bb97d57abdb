/*
 * A singleton holds one context; the first caller's context wins and later arguments are ignored.
 * init hands that context to NetworkManager, so the network layer is ready only once init has run.
 */
package com.netease.vopen.net.setup;

import android.content.Context;

import com.netease.vopen.net.NetworkManager;

/**
 * Readies the network layer for the app: hands NetworkManager the application context.
 */
public class NetSetup {
    private static NetSetup instance;

    private final Context context;

    private NetSetup(Context context) {
        // The application context is kept, so the singleton does not keep the caller's Activity
        // alive. If getApplicationContext returns null, the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetSetup getInstance(Context context) {
        if (instance == null) {
            instance = new NetSetup(context);
        }
        return instance;
    }

    public void init() {
        NetworkManager.getInstance().init(context);
    }
}
