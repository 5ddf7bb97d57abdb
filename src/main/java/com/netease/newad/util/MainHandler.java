/*
 * Supplies one Handler on the main looper, created lazily and thread-safely by holder-class
 * initialisation on the first getMainHandler call.
 */
package com.netease.newad.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    public static Handler getMainHandler() {
        return HandlerHolder.mainHandler;
    }

    private static class HandlerHolder {
        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    }
}
