package com.netease.vopen.core.log.nos.util;

import android.util.Log;

/**
 * Logcat output of the log upload (zipping and cloud-store upload).
 */
public class DebugLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }
}
