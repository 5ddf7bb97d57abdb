/*
 * Static logging helpers that write to Android's Log under one fixed tag and return the result of
 * the Log call.
 */
package com.netease.android.extension.log;

import android.util.Log;

public class ExtensionLog {
    private static String tag = "ExtensionLog";
    /**
     * Set by setEnabled and by NLogger.setEnabled(true), and read back by isEnabled.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        ExtensionLog.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static int info(String msg) {
        return Log.i(tag, msg);
    }

    public static int warn(String msg) {
        return Log.w(tag, msg);
    }

    public static int error(String msg) {
        return Log.e(tag, msg);
    }

    public static int errorWithCause(String msg, Throwable e) {
        return Log.e(tag, msg, e);
    }
}
