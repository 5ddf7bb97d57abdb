/*
 * Keeps the live room's settings in the app's private "mint_platform" preferences, reached through
 * one shared instance (get and getInstance return the same object). Each call fetches the file
 * afresh from AppChannel's app context, so that context must be set before the first read or
 * write.
 */
package com.netease.mint.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.netease.mint.platform.core.AppChannel;

import java.util.HashSet;
import java.util.Set;

/**
 * The live room's own settings (which guides were shown), kept in the app's shared preferences.
 */
public final class PreferenceUtil {
    private static final String NAME = "mint_platform";
    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    private PreferenceUtil() {
    }

    public static PreferenceUtil get() {
        return getInstance();
    }

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppChannel.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read that follows already sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> values = preferences().getStringSet(key, null);
        // The stored set is copied because the set SharedPreferences returns must not be modified;
        // a missing key yields defValue itself, not a copy.
        return values == null ? defValue : new HashSet<>(values);
    }

    public void putStringSet(String key, Set<String> values) {
        preferences().edit().putStringSet(key, values).apply();
    }

    /** An object kept as JSON under the key; null where none is kept. */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }
}
