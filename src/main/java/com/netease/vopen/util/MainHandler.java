/*
 * Shares one Handler on the main looper, so any thread can post work to the UI thread.
 */
package com.netease.vopen.util;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    private static Handler handler = new Handler(Looper.getMainLooper());
    public static Handler getHandler() {
        return handler;
    }
}
