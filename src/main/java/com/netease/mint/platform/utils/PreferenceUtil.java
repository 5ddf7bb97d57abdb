package com.netease.mint.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mint.platform.core.AppChannel;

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
        preferences().edit().putBoolean(key, value).apply();
    }
}
