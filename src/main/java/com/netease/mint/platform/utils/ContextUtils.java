package com.netease.mint.platform.utils;

import android.content.Context;

/**
 * The application's context, kept for the SDK's helpers once a room page starts.
 */
public final class ContextUtils {
    private static Context context;

    private ContextUtils() {
    }

    public static void init(Context context) {
        ContextUtils.context = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
