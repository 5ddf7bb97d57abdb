/*
 * Keeps the home page's local state as strings and flags in the "home_prefs" file through one
 * static SharedPrefs helper, so every caller in the process shares it. Each getter supplies its
 * own default when nothing is stored: "" for strings, false for most flags and true for the
 * phone-state tip. The subscription remind, new-message flag, message count and JS bridge lists
 * are not written to this file but forwarded to AppCache, so they can be read through AppCache as
 * well.
 */
package com.netease.vopen.storage.prefs;

import com.netease.vopen.beans.JSBridgeSpecialBean;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.util.prefs.SharedPrefs;

import java.util.List;

/**
 * 首页用到的本地状态；与 AppCache 相同的项直接交给 AppCache
 */
public class AppPrefs {

    /**
     * Every key of this class lives under this file name, so renaming it would leave values
     * already stored under the old name unread.
     */
    private static final String FILE = "home_prefs";
    private static SharedPrefs prefs = new SharedPrefs();

    /**
     * Writes true here and markHomeDestroyed writes false, so the flag only tracks the home screen
     * if both are called, in that order.
     */
    public static void markHomeCreated() {
        prefs.putBoolean(FILE, "home_alive", true);
    }

    public static void markHomeDestroyed() {
        prefs.putBoolean(FILE, "home_alive", false);
    }

    public static String getDailyRequestDate() {
        // "" means no date was ever stored, so a caller comparing with today's date sees a
        // mismatch on first run.
        return prefs.getStringOr(FILE, "daily_request_date", "");
    }

    public static void setDailyRequestDate(String date) {
        prefs.putString(FILE, "daily_request_date", date);
    }

    /** True once the home page's logged-out login tip was answered. */
    public static boolean isNotLoginTipShown() {
        // One-way flag: only setNotLoginTipShown writes it, always with true, and nothing here
        // resets it.
        return prefs.getBooleanOr(FILE, "not_login_tip_shown", false);
    }

    public static void setNotLoginTipShown() {
        prefs.putBoolean(FILE, "not_login_tip_shown", true);
    }

    /** The friends' trend score the community tab last sent with its dynamic request. */
    public static String getDynamicCursor() {
        // "" when no cursor was stored yet, for example on the first request.
        return prefs.getStringOr(FILE, "dynamic_cursor", "");
    }

    public static void setDynamicCursor(String cursor) {
        prefs.putString(FILE, "dynamic_cursor", cursor);
    }

    public static String getDynamicsReadTime() {
        // This and the two read-time getters below have no setter in this class, so they return ""
        // unless other code writes these keys.
        return prefs.getStringOr(FILE, "dynamics_read_time", "");
    }

    public static String getMySubReadTime() {
        return prefs.getStringOr(FILE, "my_sub_read_time", "");
    }

    public static String getFriendTrendReadTime() {
        return prefs.getStringOr(FILE, "friend_trend_read_time", "");
    }

    public static void setDynamicsRemind(boolean remind) {
        prefs.putBoolean(FILE, "dynamics_remind", remind);
    }

    public static void setFriendTrendRemind(boolean remind) {
        prefs.putBoolean(FILE, "friend_trend_remind", remind);
    }

    public static void setMySubRemind(boolean remind) {
        // Goes to AppCache, not to home_prefs, so a read of this flag must go through AppCache.
        AppCache.setMySubscribeRemind(remind);
    }

    public static void setHasNewMessage(boolean has) {
        AppCache.setStoreMyMsgUpdate(has);
    }

    public static void setMessageCount(int count) {
        AppCache.setPcNewMessageTotalCount(count);
    }

    public static int getNotificationCount() {
        // Reads the same AppCache total that setMessageCount writes, so a set followed by this get
        // returns the value just stored.
        return AppCache.getPcNewMessageTotalCount();
    }

    public static String getPendingPhaseId() {
        // This and the pending course id default to "", which stands for nothing pending.
        return prefs.getStringOr(FILE, "pending_phase_id", "");
    }

    public static void setPendingPhaseId(String id) {
        prefs.putString(FILE, "pending_phase_id", id);
    }

    public static String getPendingCourseId() {
        return prefs.getStringOr(FILE, "pending_course_id", "");
    }

    public static void setPendingCourseId(String id) {
        prefs.putString(FILE, "pending_course_id", id);
    }

    public static boolean isCommunityTabClicked() {
        return prefs.getBooleanOr(FILE, "community_tab_clicked", false);
    }

    public static void setCommunityTabClicked(boolean clicked) {
        prefs.putBoolean(FILE, "community_tab_clicked", clicked);
    }

    public static boolean isStudyCenterTabClicked() {
        return prefs.getBooleanOr(FILE, "study_center_tab_clicked", false);
    }

    public static void setStudyCenterTabClicked(boolean clicked) {
        prefs.putBoolean(FILE, "study_center_tab_clicked", clicked);
    }

    public static boolean isPhoneStatePermissionRequested() {
        return prefs.getBooleanOr(FILE, "phone_state_requested", false);
    }

    public static void setPhoneStatePermissionRequested() {
        // One-way like the login tip: nothing here clears it.
        prefs.putBoolean(FILE, "phone_state_requested", true);
    }

    public static boolean isPhoneStateTipEnabled() {
        // Unlike the other flags this defaults to true, and no setter exists here, so it stays
        // true unless other code writes false.
        return prefs.getBooleanOr(FILE, "phone_state_tip_enabled", true);
    }

    public static void setJsBridgeSpecialList(List<JSBridgeSpecialBean> list) {
        // This list and the whitelist below are both saved by AppCache and never touch home_prefs.
        AppCache.saveJsBridgeSpecialList(list);
    }

    public static void setWhitelist(List<String> list) {
        AppCache.saveJsSpecialScanQrList(list);
    }
}
