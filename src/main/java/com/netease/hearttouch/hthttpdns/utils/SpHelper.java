/*
 * Lazily creates one wrapper around a private SharedPreferences store and reads and writes strings
 * through it. init must receive a Context before getInstance, which otherwise throws. Only the
 * application context is kept, and double-checked locking on the volatile field builds the
 * instance once.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    private static volatile SpHelper instance;
    private SharedPreferences prefs = null;
    private static Context appContext;

    private SpHelper() {
        final String spName = "HTHttpDNS";
        prefs = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static SpHelper getInstance() {
        if (appContext == null) {
            throw new RuntimeException("must init the SpHelper before use...");
        }

        if (instance == null) {
            synchronized (SpHelper.class) {
                if (instance == null) {
                    instance = new SpHelper();
                }
            }
        }

        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, so putString blocks until the value is stored.
        editor.commit();
    }
}
