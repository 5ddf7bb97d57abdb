package com.netease.mobidroid.log;

import android.util.Log;

/**
 * The analytics SDK's log: its remote-debug messages go to the Android log under the caller's tag.
 */
public final class DALogger {

    private DALogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
