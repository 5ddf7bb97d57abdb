/*
 * Static accessors over the default SharedPreferences that keep user settings, one-time guide
 * flags, hot-patch bookkeeping, the saved app version and the counters behind a rating ("star")
 * prompt. Each getter supplies its own default when a key is absent, and every setter here writes
 * with commit(), so each write blocks the calling thread until it is on disk. Version handling
 * links several methods: getSavedAppVersion falls back to "0.0.0", so isAppUpgraded and
 * isFirstTimeUse can recognise a fresh install, and setFirstTimeUse also stores the running
 * version. shouldShowStarToday reads the counters that incrementStartTime, recordStarShown and
 * resetStarShowTime update.
 */
package com.netease.vopen.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.video.free.Clearness;

import java.util.Date;

public class AppPrefs {

    /**
     * Paired with KEY_PATCH_SUCCESS: BaseApplication loads a patch only while these two flags are
     * equal, and deletes the patch jar when they differ.
     */
    private static final String KEY_PATCH_LOADED = "patch_loaded";

    private static final String KEY_PATCH_SUCCESS = "patch_success";

    private static final String KEY_APP_VERSION = "saved_app_version";

    private static final String KEY_PATCH_VERSION = "saved_patch_version";

    private static final String KEY_FIRST_TIME_USE = "first_time_use";
    
    private static final String KEY_DOWNLOAD_CLEARNESS = "download_clearness";
    
    private static final String KEY_DETAIL_GUIDE = "detail_guide";

    private static final String KEY_SET_FIRE_STATUS = "setting_fire_status";

    public static final void setPlay2g3g(Context context, boolean play) {
        getPreferences(context).edit().putBoolean("play_2g3g", play).commit();
    }

    public static final boolean getPlay2g3g(Context context) {
        // Playback over a mobile network stays off until the user turns it on.
        return getPreferences(context).getBoolean("play_2g3g", false);
    }

    public static final void setDownload2g3g(Context context, boolean download) {
        getPreferences(context).edit().putBoolean("download_2g3g", download).commit();
    }

    public static final boolean getDownload2g3g(Context context) {
        return getPreferences(context).getBoolean("download_2g3g", false);
    }

    public static final boolean getPushAllowed(Context context) {
        // Push is treated as allowed when no value has ever been stored.
        return getPreferences(context).getBoolean("push_allowed", true);
    }

    /**
     * 获取存储的app版本号，如果没有存储过则返回"0.0.0"，方便与当前版本号比较。
     *
     * @param context context
     */
    public static String getSavedAppVersion(Context context) {
        return getPreferences(context).getString(KEY_APP_VERSION, "0.0.0");
    }

    /**
     * 存储当前版本号。
     *
     * @param context context
     */
    public static void saveAppVersion(Context context) {
        // The stored string is later split on dots and compared part by part in isAppUpgraded, so
        // it must keep the same dotted form.
        String version = AppInfoUtils.getClientVersionName(context);
        getPreferences(context).edit().putString(KEY_APP_VERSION, version).commit();
    }


    /**
     * 获取上次保存的补丁版本号
     *
     * @param context context
     */
    public static int getSavedPatchVersion(Context context) {
        return getPreferences(context).getInt(KEY_PATCH_VERSION, 0);
    }


    /**
     * 存储当前补丁的版本号
     *
     * @param context     context
     * @param patchVesion 补丁版本
     */
    public static void setSavedPatchVersion(Context context, int patchVesion) {
        getPreferences(context).edit().putInt(KEY_PATCH_VERSION, patchVesion).commit();
    }

    public static final boolean getPatchLoaded(Context context) {
        return getPreferences(context).getBoolean(KEY_PATCH_LOADED, false);
    }

    public static final void setPatchLoaded(Context context, boolean loaded) {
        getPreferences(context).edit().putBoolean(KEY_PATCH_LOADED, loaded).commit();
    }

    public static final boolean getPatchSuccess(Context context) {
        return getPreferences(context).getBoolean(KEY_PATCH_SUCCESS, false);
    }

    public static final void setPatchSuccess(Context context, boolean success) {
        getPreferences(context).edit().putBoolean(KEY_PATCH_SUCCESS, success).commit();
    }

    public static final void setSubtitleStyle(Context context, int text, int bg) {
        // The key is built from the text value, so each text setting keeps its own background
        // value. For example, text 2 is stored under "subtitle_style2", and getSubtitleStyle
        // returns 1 for any text that was never set.
        getPreferences(context).edit().putInt("subtitle_style" + text, bg).commit();
    }

    public static final int getSubtitleStyle(Context context, int text) {
        return getPreferences(context).getInt("subtitle_style" + text, 1);
    }

    public static final boolean getGestureGuide(Context context) {
        return getPreferences(context).getBoolean("gesture_guide", true);
    }

    public static final void dismissGestureGuide(Context context) {
        getPreferences(context).edit().putBoolean("gesture_guide", false).commit();
    }

    public static final boolean getDetailGuide(Context context) {
        return getPreferences(context).getBoolean(KEY_DETAIL_GUIDE, true);
    }

    public static final void dismissDetailGuide(Context context) {
        getPreferences(context).edit().putBoolean(KEY_DETAIL_GUIDE, false).commit();
    }

    /**
     * Compares the running version with the saved one by major, then minor, then third part, and
     * returns false when the two strings are equal. For example, now "3.2.0" and last "3.1.9"
     * gives true at the minor part, and now "3.1.1" and last "3.1.2" gives false at the third
     * part. After a fresh install the saved value is "0.0.0", so any running major above 0 counts
     * as an upgrade. A part that is not numeric, or a version with fewer than three parts, throws,
     * and the catch treats that as an upgrade.
     */
    public static boolean isAppUpgraded(Context context) {
        String now = AppInfoUtils.getClientVersionName(context);
        String last = getSavedAppVersion(context);
        Logger.error("VersionInfo", "last:" + last + "now:" + now);
        if (!now.equals(last)) {
            String[] nows = now.split("\\.");
            String[] lasts = last.split("\\.");
            try {
                if (Integer.parseInt(nows[0]) > Integer.parseInt(lasts[0])) {
                    return true;
                } else if (Integer.parseInt(nows[0]) < Integer.parseInt(lasts[0])) {
                    return false;
                }
                if (Integer.parseInt(nows[1]) > Integer.parseInt(lasts[1])) {
                    return true;
                } else if (Integer.parseInt(nows[1]) < Integer.parseInt(lasts[1])) {
                    return false;
                }
                // This check runs only when the major and minor parts match. A larger third part
                // falls past it to the final return true.
                if (Integer.parseInt(nows[2]) <= Integer.parseInt(lasts[2])) {
                    return false;
                }
            } catch (Exception e) {
                return true;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 是否首次使用本次APP
     */
    public static final boolean isFirstTimeUse(Context context) {
        // Any saved version other than the "0.0.0" default means saveAppVersion has already run,
        // so the stored flag is ignored and the result is false.
        String version = getSavedAppVersion(context);
        if ("0.0.0".equals(version)) {
            return getPreferences(context).getBoolean(KEY_FIRST_TIME_USE, true);
        } else {
            return false;
        }
    }

    public static final void setFirstTimeUse(Context context, boolean val) {
        getPreferences(context).edit().putBoolean(KEY_FIRST_TIME_USE, val).commit();
        // Storing the version here means later isFirstTimeUse calls return false through the
        // version check, whatever value was written for the flag.
        saveAppVersion(context);
    }

    public static final String getDownloadSaveRoot(Context context) {
        // The external storage path is only the fallback, used when the user has never chosen a
        // root. It is computed again on every call.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        return getPreferences(context).getString("download_save_root", root);
    }

    public static final void setDownloadSaveRoot(Context context, String root) {
        getPreferences(context).edit().putString("download_save_root", root).commit();
    }

    public static final boolean getShowScanTip(Context context) {
        return getPreferences(context).getBoolean("show_scan_tip", true);
    }

    public static final void dismissScanTip(Context context) {
        getPreferences(context).edit().putBoolean("show_scan_tip", false).commit();
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    public static final void setClearness(Context context, Clearness cness) {
        getPreferences(context).edit().putInt("clearness_type", cness.getState()).commit();
    }

    public static final Clearness getClearness(Context context) {
        // The Clearness is stored as its state int and mapped back through Clearness.getClearness.
        // When nothing is stored, state 1 is used.
        int state = getPreferences(context).getInt("clearness_type", 1);
        return Clearness.getClearness(state);
    }
    
    public static void setDownloadClearness(Context context, String types){
        getPreferences(context).edit().putString(KEY_DOWNLOAD_CLEARNESS, types).commit();
    }
    
    public static String getDownloadClearness(Context context){
        // Returns null when never set. The string format is left to the callers.
        return getPreferences(context).getString(KEY_DOWNLOAD_CLEARNESS, null);
    }

    public static void setReceiveEditorRec(Context context, boolean isReceive) {
        getPreferences(context).edit().putBoolean("setting_receive_editor_rec", isReceive).commit();
    }

    public static boolean getReceiveEditorRec(Context context) {
        return getPreferences(context).getBoolean("setting_receive_editor_rec", true);
    }


    /**
     * The prompt shows at most once per calendar day, only after at least three starts, and only
     * while the shown count is 3 or less. For example, 5 starts, shown twice, last shown on an
     * earlier day: 5 >= 3 and 2 <= 3, so the result is true. Once the count reaches 4, the result
     * stays false.
     */
    public static boolean shouldShowStarToday(Context context) {
        // Days are compared as formatted "yyyy-MM-dd" strings against the date saved by
        // recordStarShown. An empty saved date never matches.
        String today = TimeFormatUtil.formatDate(new Date(), "yyyy-MM-dd");
        String lastShowDay = getPreferences(context).getString("setting_star_show_date", "");
        if (!today.equals(lastShowDay)) {
            int num = getPreferences(context).getInt("setting_start_time", 0);
            int edf = getPreferences(context).getInt("setting_star_show_time", 0);
            return num >= 3 && edf <= 3;
        }
        return false;
    }

    public static void incrementStartTime(Context context) {
        int num = getPreferences(context).getInt("setting_start_time", 0);
        getPreferences(context).edit().putInt("setting_start_time", num + 1).commit();
    }

    public static void recordStarShown(Context context) {
        String today = TimeFormatUtil.formatDate(new Date(), "yyyy-MM-dd");
        int showTime = getPreferences(context).getInt("setting_star_show_time", 0);
        // The date and the incremented count are committed separately, one after the other.
        getPreferences(context).edit().putString("setting_star_show_date", today).commit();
        getPreferences(context).edit().putInt("setting_star_show_time", showTime + 1).commit();
    }

    public static void resetStarShowTime(Context context) {
        // Writing 4 makes the edf <= 3 test in shouldShowStarToday fail, which stops the prompt.
        getPreferences(context).edit().putInt("setting_star_show_time", 4).commit();
    }

    private static final String SETTING_GUIDE_JOIN_FIRE = "setting_guide_join_fire";

    private static final String SETTING_GUIDE_COLLECT_FIRE = "setting_guide_collect_fire";

    public static final void dismissJoinFireGuide(Context context) {
        getPreferences(context).edit().putBoolean(SETTING_GUIDE_JOIN_FIRE, false).commit();
    }

    public static boolean getJoinFireGuide(Context context) {
        return getPreferences(context).getBoolean(SETTING_GUIDE_JOIN_FIRE, true);
    }

    public static final void dismissCollectFireGuide(Context context) {
        getPreferences(context).edit().putBoolean(SETTING_GUIDE_COLLECT_FIRE, false).commit();
    }

    /**
     * Returns true only when a first-launch date is stored, the collect guide has not been
     * dismissed, and today differs from that first-launch date. As a result, the guide never
     * appears on the day of first launch. The first-launch date is read through
     * VopenApp.appContext, while the dismissed flag is read through the context argument.
     */
    public static boolean shouldShowCollectFireGuide(Context context) {
        boolean isAlive = false;
        String firstLaunch = getPreferences(VopenApp.appContext).getString("app_start_first_date", "");
        // An empty string is the default, meaning no first-launch date has been stored. In that
        // case the result stays false.
        if (!firstLaunch.equals("")) {

            String today = TimeFormatUtil.formatDate(new Date(), "yyyy-MM-dd");
            isAlive = getPreferences(context).getBoolean(SETTING_GUIDE_COLLECT_FIRE, true);
            if (isAlive) {
                isAlive = !firstLaunch.equals(today);
            }
        }
        return isAlive;
    }

    public static String getFireStatus(Context context) {
        // Defaults to "2" when never set. The read goes through VopenApp.appContext instead of the
        // context argument.
        return getPreferences(VopenApp.appContext).getString(KEY_SET_FIRE_STATUS, "2");
    }

    public static void setFireStatus(Context context, String status) {
        getPreferences(context).edit().putString(KEY_SET_FIRE_STATUS, status).commit();
    }
}
