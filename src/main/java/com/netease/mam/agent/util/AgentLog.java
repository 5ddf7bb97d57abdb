/*
 * Writes agent messages to logcat under TAG; info, warn and logWithTag print only while enabled is
 * true, while error and logException print always.
 */
package com.netease.mam.agent.util;

import android.util.Log;

/**
 * Logcat output of the agent under one tag.
 */
public class AgentLog {
    public static final String TAG = "MamAgent";

    public static boolean enabled = false;

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void logException(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
