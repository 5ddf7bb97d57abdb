/*
 * Reads and writes string values in the private SharedPreferences file "ntesepaddata", where
 * DeviceInfo persists its identifiers; writes use apply(), so they reach disk asynchronously while
 * later reads see the new value at once.
 */
package com.netease.newad.tool;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsStore {
    public static String getPref(Context context, String key, String def) {
        SharedPreferences prefs = context.getSharedPreferences("ntesepaddata", Context.MODE_PRIVATE);
        return prefs.getString(key, def);
    }


    public static void putPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("ntesepaddata", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit().putString(key, value);
        e.apply();
    }
}
