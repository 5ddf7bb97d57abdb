/*
 * Wraps one private SharedPreferences file behind a shared instance from getInstance. init must
 * run before any read or write, because until then writes are dropped and reads return fallbacks.
 */
package com.netease.vopen.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private final String tag = "SPHelper";

    private static PreferenceHelper instance;

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    public PreferenceHelper() {
    }

    public static final synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    private boolean initialized = false;

    public void init(Context context) {
        this.prefs = context.getSharedPreferences("vopen_sp_helper", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void putString(String key, String value) {
        if (!isInitialized()) {
            return;
        }
        // Each write takes a fresh editor, and commit() writes to disk synchronously on the
        // calling thread before returning.
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String defValue) {
        if (!isInitialized()) {
            // Before init, getString returns an empty string rather than defValue, while getInt
            // returns defValue.
            return "";
        }

        return this.prefs.getString(key, defValue);
    }


    public void putInt(String key, int value) {
        if (!isInitialized()) {
            return;
        }
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        if (!isInitialized()) {
            return defValue;
        }

        return this.prefs.getInt(key, defValue);
    }
}
