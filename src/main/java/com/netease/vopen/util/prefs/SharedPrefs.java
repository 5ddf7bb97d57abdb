/*
 * Wraps Android SharedPreferences so that callers name a preferences file and a key on each call.
 * Every method opens that file in private mode through VopenApplicationLike.context(), then reads
 * one typed value or writes one through an Editor. Writers without Async in their name call
 * commit, which persists to disk before returning. The Async variants call apply, which updates
 * memory at once and writes to disk in the background. Getters and the clear methods also store
 * the opened instance in the preferences field, which the next such call overwrites.
 */
package com.netease.vopen.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.vopen.app.VopenApplicationLike;

import java.util.Set;

/**
 * Reads and writes values in named SharedPreferences files.
 */
public class SharedPrefs {

    /**
     * Holds whichever file a getter or clear call opened most recently; the put methods use a
     * local variable and leave this field untouched.
     */
    SharedPreferences preferences;

    public String getString(String prefsFile, String key) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * The caller's default is returned only when the key is absent; a value stored under this key
     * with another type makes getString throw ClassCastException.
     */
    public String getStringOr(String prefsFile, String key, String defaultValue) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public void putString(String prefsFile, String key, String value) {
        SharedPreferences sp = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit blocks the calling thread until the file is written, so calling it often on the
        // main thread can stall the UI; putStringAsync is the non-blocking form.
        editor.commit();
    }

    public void putStringAsync(String prefsFile, String key, String value) {
        SharedPreferences sp = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply returns immediately, and a getter called right after still sees the new value
        // because the in-memory map is updated before the background write.
        editor.apply();
    }

    public int getIntOr(String prefsFile, String key, int defaultValue) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String prefsFile, String key, int value) {
        SharedPreferences sp = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putLong(String prefsFile, String key, long value) {
        SharedPreferences sp = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLongOr(String prefsFile, String key, long defaultValue) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    public void putStringSet(String prefsFile, String key, Set<String> set) {
        SharedPreferences sp = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, set);
        editor.commit();
    }


    public Set<String> getStringSet(String prefsFile, String key) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        // A missing key yields null, not an empty set, so callers must check the result before
        // iterating it.
        return preferences.getStringSet(key, null);
    }


    public void putBoolean(String prefsFile, String key, boolean value) {
        SharedPreferences sp = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String prefsFile, String key) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        // A missing key reads as false, which cannot be told apart from a stored false;
        // getBooleanOr lets the caller pick another default.
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanOr(String prefsFile, String key, boolean defaultValue) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String prefsFile, String key) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0.
        return preferences.getInt(key, 0);
    }

    public void clear(String prefsFile) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in this one file; other preferences files are not affected.
        editor.clear();
        editor.commit();
    }

    public void clearAsync(String prefsFile) {
        preferences = VopenApplicationLike.context().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
