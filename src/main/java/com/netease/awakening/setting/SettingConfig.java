package com.netease.awakening.setting;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Player settings the app keeps in its default preferences.
 */
public class SettingConfig {
    /** The app's "play on mobile network" switch (AppSettings.setPlay2g3g writes this key). */
    private static final String KEY_PLAY_2G3G = "play_2g3g";

    public static boolean is2g3gPlayAllowed(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PLAY_2G3G, false);
    }
}
