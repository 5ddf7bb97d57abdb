/*
 * Each method checks level before calling android.util.Log. level starts at 0, so nothing prints
 * until a caller raises it. log, logWarning, exception and logException only forward to the
 * leveled methods. String.valueOf prints a null message as "null".
 */
package com.netease.ad.util;

import android.util.Log;

/**
 * Logcat output of the ad SDK. level: 0 off, 1 error, 2 warn, 3 info, 4 debug (log() and
 * debug() print at 4).
 */
public class AdLog {
    public static final String TAG = "AdSdk";

    /**
     * Public and mutable. For example, level 3 prints info, warn and error but not debug.
     */
    public static int level = 0;

    /**
     * Does nothing and leaves level unchanged.
     */
    public static void init() {
    }

    public static void debug(String msg) {
        if (level >= 4) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /**
     * Uses the caller's tag instead of TAG.
     */
    public static void debug(String tag, String msg) {
        if (level >= 4) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(String msg, Throwable e) {
        if (level >= 4) {
            Log.d(TAG, String.valueOf(msg), e);
        }
    }

    public static void info(String msg) {
        if (level >= 3) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg, Throwable e) {
        if (level >= 3) {
            Log.i(TAG, String.valueOf(msg), e);
        }
    }

    public static void warn(String msg) {
        if (level >= 2) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void logWarning(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        if (level >= 1) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg, Throwable e) {
        if (level >= 1) {
            Log.e(TAG, String.valueOf(msg), e);
        }
    }

    public static void exception(String msg, Throwable e) {
        error(msg, e);
    }

    public static void logException(String msg, Throwable e) {
        error(msg, e);
    }
}
