/*
 * Reads and writes single values in named private SharedPreferences files, with the file name
 * passed on every call. Getters reopen the file and keep it in the prefs field. Setters open it
 * into a local variable, edit one key and commit synchronously. Getters without a default return
 * "" for strings, 0 for ints, false for booleans and null for string sets.
 */
package com.netease.vopen.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPrefs {
    /**
     * Holds whichever file the latest getter opened; setters neither read nor set it.
     */
    SharedPreferences prefs;
    /**
     * The context is kept for the object's lifetime and opens every file.
     */
    Context ctx;

    public SharedPrefs(Context context) {
        ctx = context;
    }

    public String getString(String name, String key) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key gives "" rather than null.
        return prefs.getString(key, "");
    }

    public String getString(String name, String key, String defValue) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    public void putString(String name, String key, String value) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes to disk before returning, so it blocks the calling thread, and its boolean
        // result is dropped.
        editor.commit();
    }

    public int getInt(String name, String key, int defValue) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }

    public void putInt(String name, String key, int value) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String name, String key, long value) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String name, String key, long defValue) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }

    public void putStringSet(String name, String key, Set<String> value) {
        SharedPreferences prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    public Set<String> getStringSet(String name, String key) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns null when the key is absent, so callers must check before using the set.
        return prefs.getStringSet(key, null);
    }

    public void putBoolean(String name, String key, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String name, String key) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String name, String key, boolean defValue) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }


    public int getInt(String name, String key) {
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A stored 0 and a missing key can't be told apart here.
        return prefs.getInt(key, 0);
    }

}
