/*
 * Wraps android.util.Log behind one static level shared by every caller. Each method logs only
 * when logLevel is at or below its own level. Messages pass through String.valueOf, so a null
 * message prints as "null".
 */
package com.netease.pushservice.util;

import android.util.Log;

/**
 * Log output of the push SDK. Messages below the set level (android.util.Log levels) are dropped.
 */
public class Logger {
    /**
     * The default lets debug, info, warn and error through. With Log.WARN set, debug checks WARN
     * <= DEBUG, which is false, so it is dropped, while error passes.
     */
    private static int logLevel = Log.DEBUG;

    /**
     * For example, ConfigReader.class gives "PushService_ConfigReader".
     */
    public static String getTag(Class<?> clazz) {
        return "PushService_" + clazz.getSimpleName();
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void debug(String tag, String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debugWithThrowable(String tag, String message, Throwable e) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(message), e);
        }
    }

    public static void info(String tag, String message) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(message));
        }
    }

    /**
     * Same level as info; it only adds the throwable.
     */
    public static void info(String tag, String message, Throwable e) {
        infoWithThrowable(tag, message, e);
    }

    public static void infoWithThrowable(String tag, String message, Throwable e) {
        if (logLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(message), e);
        }
    }

    public static void warn(String tag, String message) {
        if (logLevel <= Log.WARN) {
            Log.w(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message, Throwable e) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(message), e);
        }
    }
}
