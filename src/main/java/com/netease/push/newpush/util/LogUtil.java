package com.netease.push.newpush.util;

import android.util.Log;

/**
 * Log helper of the push SDK: info and error lines go to logcat under the caller's tag.
 */
public class LogUtil {

    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
