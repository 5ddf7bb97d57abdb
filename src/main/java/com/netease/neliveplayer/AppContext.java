/*
 * Holds the process-wide application Context behind a static singleton; initialize must run first,
 * since until then getContext returns null.
 */
package com.netease.neliveplayer;

import android.content.Context;

import com.netease.neliveplayer.util.storage.StorageUtil;

public final class AppContext {
    private Context context;
    private static AppContext instance;

    private AppContext() {
    }

    public static Context getContext() {
        return instance == null ? null : instance.context;
    }

    public static void initialize(Context context) {
        // Storage is set up with the caller's context before the singleton exists.
        StorageUtil.init(context, null);
        instance = new AppContext();
        instance.context = context.getApplicationContext();
    }
}
