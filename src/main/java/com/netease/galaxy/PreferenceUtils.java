/*
 * Reads and writes single long or string values in SharedPreferences, using the app's default
 * preference file when the file name is empty and a private named file otherwise. getPrefs is the
 * only place that picks the file, and every other method goes through it, directly or through
 * getDefaultPrefs.
 */
package com.netease.galaxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Convenience methods for interacting with SharedPreferences for Android.
 *
 */
class PreferenceUtils {

    /**
     * Returns defaultValue when no preferences object comes back or when the value stored under
     * key is not a long, since getLong then throws ClassCastException; for example, a key holding
     * the string "5" yields defaultValue, not 5.
     */
    static long getLongPref(Context context, String fileName, String key, long defaultValue) {
        SharedPreferences prefs = getPrefs(context, fileName);
        long value = defaultValue;
        if (prefs != null) {
            try {
                value = prefs.getLong(key, defaultValue);
            } catch (ClassCastException e) {
            	e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Falls back to defaultValue in the same way when the stored value is not a string.
     */
    static String getStringPref(Context context, String fileName, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(context, fileName);
        String value = defaultValue;
        if (prefs != null) {
            try {
                value = prefs.getString(key, defaultValue);
            } catch (ClassCastException e) {
            	e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * commit() writes synchronously on the calling thread before returning.
     */
    static void putLongPref(Context context, String fileName, String key, long value) {
        getPrefs(context, fileName).edit().putLong(key, value).commit();
    }

    static String getDefaultString(Context context, String key, String defaultValue) {
        return getDefaultPrefs(context).getString(key, defaultValue);
    }

    static void putDefaultString(Context context, String key, String value) {
        getDefaultPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * Removes the key from the default file only, not from any named file written by putLongPref.
     */
    static void removePref(Context context, String key) {
        getDefaultPrefs(context).edit().remove(key).commit();
    }

    static SharedPreferences getDefaultPrefs(Context context) {
        return getPrefs(context, null);
    }

    static SharedPreferences getPrefs(Context context, String fileName) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one selects the default
        // file.
        if (TextUtils.isEmpty(fileName)) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
