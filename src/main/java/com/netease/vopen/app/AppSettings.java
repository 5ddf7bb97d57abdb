/*
 * Reads and writes user settings and one-time guide flags in the default SharedPreferences, and
 * keeps two flags in memory only. Every stored accessor goes through getPrefs. Each getter
 * supplies its own default for a key that was never written. Every setter uses apply, so later
 * reads see the change at once while the disk write happens in the background.
 */
package com.netease.vopen.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.netease.vopen.util.AppVersionUtils;

/**
 * app设置存储地
 */
public class AppSettings {

    /**
     * A null context falls back to the application context from VopenApplicationLike, so every
     * accessor here accepts null.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            context = VopenApplicationLike.context();
        }

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Static and not persisted, so it is false again each time the process starts.
     */
    private static boolean firstCallFlag;

    /**
     * 返回之前的首次调用标志，并将其置为true
     */
    public static final boolean consumeFirstCallFlag() {
        // The first call in a process gets false, and every later call gets true.
        boolean old = firstCallFlag;
        firstCallFlag = true;

        return old;
    }

    /**
     * In memory only, like firstCallFlag; false at each process start.
     */
    private static boolean playingInBackground = false;

    public static boolean isPlayingInBackground() {
        return playingInBackground;
    }

    public static void enableBackgroundPlay() {
        playingInBackground = true;
    }

    public static void disableBackgroundPlay() {
        playingInBackground = false;
    }

    public static final void setPlay2g3g(Context context, boolean play2g3g) {
        getPrefs(context).edit().putBoolean("play_2g3g", play2g3g).apply();
    }

    public static final boolean isPlay2g3g(Context context) {
        // False when never set. AudioPlayerHelper reads it together with its mobile-network check.
        return getPrefs(context).getBoolean("play_2g3g", false);
    }

    public static final void setDownload2g3g(Context context, boolean download2g3g) {
        getPrefs(context).edit().putBoolean("download_2g3g", download2g3g).apply();
    }

    public static final boolean isDownload2g3g(Context context) {
        // False when never set.
        return getPrefs(context).getBoolean("download_2g3g", false);
    }

    public static final boolean isPushAllowed(Context context) {
        // Defaults to true, so push counts as allowed until a false value is stored.
        return getPrefs(context).getBoolean("push_allowed", true);
    }

    public static void saveAppVersion(Context context) {
        String currentVersion = AppVersionUtils.getClientVersion(context);
        // Overwrites any earlier value with the version string from AppVersionUtils.
        getPrefs(context).edit().putString("saved_app_version", currentVersion).apply();
    }

    /** Whether the full-screen player still shows its mobile-data guide (until it is once closed). */
    public static boolean shouldShowFlowGuide(Context context) {
        return !getPrefs(context).getBoolean("flow_guide_shown", false);
    }

    public static void setFlowGuideShown(Context context) {
        getPrefs(context).edit().putBoolean("flow_guide_shown", true).apply();
    }

    public static final void setSubtitleStyle(Context context, int theme, int styleColor) {
        // The theme number is part of the key, so each theme keeps its own colour: theme 2 uses
        // "subtitle_style2".
        getPrefs(context).edit().putInt("subtitle_style" + theme, styleColor).apply();
    }

    public static final int getSubtitleStyle(Context context, int theme) {
        // Returns 0 for a theme with no stored colour.
        return getPrefs(context).getInt("subtitle_style" + theme, 0);
    }

    public static final boolean shouldShowGestureGuide(Context context) {
        // True until hideGestureGuide has been called once.
        return getPrefs(context).getBoolean("gesture_guide", true);
    }

    public static final void hideGestureGuide(Context context) {
        getPrefs(context).edit().putBoolean("gesture_guide", false).apply();
    }

    public static final boolean isGuideShown(Context context) {
        // False until setGuideShown stores true.
        return getPrefs(context).getBoolean("guide_shown", false);
    }

    public static final void setGuideShown(Context context) {
        getPrefs(context).edit().putBoolean("guide_shown", true).apply();
    }

    public static final void setDownloadSaveRoot(Context context, String saveroot) {
        getPrefs(context).edit().putString("download_save_root", saveroot).apply();
    }

    public static final boolean shouldShowScanTip(Context context) {
        // True until hideScanTip stores false.
        return getPrefs(context).getBoolean("show_scan_tip", true);
    }

    public static final void hideScanTip(Context context) {
        getPrefs(context).edit().putBoolean("show_scan_tip", false).apply();
    }

    /**
     * 用户上次下载时选择的清晰度
     */
    public static void setDownloadClearness(Context context, String dlClearness) {
        getPrefs(context).edit().putString("download_clearness", dlClearness).apply();
    }

    public static String getDownloadClearness(Context context) {
        // Null until a clearness has been saved.
        return getPrefs(context).getString("download_clearness", null);
    }

    public static boolean isAutoPipPlay(Context context) {
        // Automatic picture-in-picture play is on unless the user turned it off.
        return getPrefs(context).getBoolean("setting_auto_pip_play", true);
    }

    public static void setAutoPipPlay(Context context, boolean isAutoPipPlay) {
        getPrefs(context).edit().putBoolean("setting_auto_pip_play", isAutoPipPlay).apply();
    }

    /** The home page's study-plan entry guide: shown once, or left pending while another tab is open. */
    public static boolean isMinutesEntryShown(Context context) {
        return getPrefs(context).getBoolean("minutes_entry_shown", false);
    }

    public static void setMinutesEntryShown(Context context) {
        getPrefs(context).edit().putBoolean("minutes_entry_shown", true).apply();
    }

    public static void setMinutesEntryPending(Context context) {
        // Only ever set to true; shouldShowBottomGuide reads this same key.
        getPrefs(context).edit().putBoolean("minutes_entry_pending", true).apply();
    }

    /** The bottom guide is due when the plan entry guide was left pending. */
    public static boolean shouldShowBottomGuide(Context context) {
        return getPrefs(context).getBoolean("minutes_entry_pending", false);
    }

    public static boolean isBottomGuideShown(Context context) {
        // Kept under its own key, independent of the pending flag that shouldShowBottomGuide
        // reads.
        return getPrefs(context).getBoolean("bottom_guide_shown", false);
    }

    public static void markBottomGuideShown(Context context) {
        getPrefs(context).edit().putBoolean("bottom_guide_shown", true).apply();
    }
}
