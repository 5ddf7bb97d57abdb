/*
 * Holds the context and config from the last init call in static fields, with every access
 * synchronized on the class; both getters return null until init runs.
 */
package com.netease.neliveplayer;

import android.content.Context;

import com.netease.neliveplayer.sdk.model.NESDKConfig;

/**
 * Keeps the application context and the config NELivePlayer.init was given.
 */
public class SdkInitializer {
    private static Context sContext;
    private static NESDKConfig sConfig;

    public static synchronized void init(Context context, NESDKConfig config) {
        // Uses the application context when one is available instead of the passed context. A null
        // config becomes a fresh NESDKConfig, so getConfig is non-null after init.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig = config != null ? config : new NESDKConfig();
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    public static synchronized NESDKConfig getConfig() {
        return sConfig;
    }
}
