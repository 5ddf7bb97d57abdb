/*
 * Stores app settings and cached server data through one shared SharedPrefs instance, with keys
 * grouped under named preference files such as config_map, home_file, square_file and alarm_file.
 * Objects and lists are written as JSON with the shared Gson from GsonHolder and read back with
 * the package's TypeToken subclasses. Object and list getters can return null when nothing was
 * saved, except where a default is substituted. Some entries are per user: a user id is appended
 * to the file or key name, either passed in or taken from LoginConfig at call time. The feedback,
 * message, timeline and subscribe flag setters save the value and then post a MessageEvent2 on the
 * default EventBus.
 */
package com.netease.vopen.cache;

import android.content.Context;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ActivityConfigInfo;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.beans.BreakInfo;
import com.netease.vopen.beans.BreakType;
import com.netease.vopen.beans.ClassifyConfigInfo;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.CustomBtnInfo;
import com.netease.vopen.beans.HmModuleBean;
import com.netease.vopen.beans.JSBridgeSpecialBean;
import com.netease.vopen.beans.KejuConfigBean;
import com.netease.vopen.beans.SpecialColumnBean;
import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.feature.classbreak.beans.QstnBean;
import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.mycenter.m.PCHeaderBean;
import com.netease.vopen.feature.mycenter.bean.ProvinceBean;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.AppInfoUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.prefs.SharedPrefs;
import com.netease.vopen.wminutes.beans.PlanStateBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Each getter and setter pair must use the same file and key strings; changing the string in one
 * method leaves the data written by the other unreachable.
 */
public class CacheStore {
    /**
     * Shared by every method here. It is built on first use of the class from
     * VopenApplicationLike.context(), so the application instance must already be available before
     * any cache call.
     */
    private static SharedPrefs prefs = new SharedPrefs(VopenApplicationLike.context());

    /**
     * Returns the raw JSON text stored by setRecommAppJson without parsing it.
     */
    public static String getRecommAppJson() throws JSONException {
        return prefs.getString("recomm_apps", "recomm_app_json");
    }

    public static void setRecommAppJson(String json) {
        prefs.putString("recomm_apps", "recomm_app_json", json);
    }

    /**
     * Saves the current app version code with the channel so that getChannel can drop a channel
     * saved by an older build.
     */
    public static void saveChannel(Context context, String channel) {
        prefs.putString("channel", "Vopen_Channel", channel);
        prefs.putInt("channel", "Vopen_Channel_Version", AppInfoUtils.getClientVersionCode(context));
    }

    // The stored channel is only valid for the app version that saved it.
    public static String getChannel(Context context) {
        String channel = "";
        // Example: a channel saved at version 120 and read at version 121 gives an empty string;
        // only equal version codes return the stored channel.
        int versionCode = AppInfoUtils.getClientVersionCode(context);
        // A current version code of -1 leaves nothing to compare, so the empty default is
        // returned.
        if (versionCode == -1)
            return channel;
        int recordVersionCode = prefs.getInt("channel", "Vopen_Channel_Version", -1);
        // The stored version defaults to -1 when saveChannel has never run.
        if (recordVersionCode == -1)
            return channel;
        if (versionCode != recordVersionCode)
            return "";
        channel = prefs.getString("channel", "Vopen_Channel", "");
        return channel;
    }

    /**
     * Parses the searchKeyword JSON written by saveConfigMap; Gson returns null for null or empty
     * input, so callers must handle null.
     */
    public static ConfigInfo getSearchConfig() {
        ConfigInfo info;
        String infoJson = prefs.getString("config_map", "search_keyword");
        info = GsonHolder.getGson().fromJson(infoJson, ConfigInfo.class);
        return info;
    }

    public static List<ConfigInfo> getHotWords() {
        List<ConfigInfo> list;
        String json = prefs.getString("config_map", "hot_words_json");
        // The TypeToken supplies the List element type, which a Class argument cannot express. The
        // result is null if saveConfigMap has not run, or if it stored a null list.
        list = (List<ConfigInfo>) GsonHolder.getGson().fromJson(json, new ConfigInfoListType().getType());
        return list;
    }

    public static ClassifyConfigInfo getClassifyConfig() {
        ClassifyConfigInfo classifyConfigInfo;
        String infoJson = prefs.getString("config_map", "classify_info_json");
        classifyConfigInfo = GsonHolder.getGson().fromJson(infoJson, ClassifyConfigInfo.class);
        return classifyConfigInfo;
    }

    /**
     * Reads the switch stored by saveConfigMap, or 0 before any config was saved.
     */
    public static int getFreeCdnSwitch() {
        return prefs.getInt("config_map", "freeCdnSwitch", 0);
    }

    public static String getFreeCdnTitle() {
        return prefs.getString("config_map", "freeCdnTitle");
    }

    public static String getFreeCdnH5Url() {
        return prefs.getString("config_map", "freeCdnH5Url");
    }

    public static void saveConfigMap(ConfigMap map) {
        // A null map leaves every stored value untouched, so the previous config stays in effect.
        if (map != null) {
            // Nested objects are stored as JSON text and parsed back by getSearchConfig,
            // getHotWords and getClassifyConfig. Plain fields are stored as typed values.
            prefs.putString("config_map", "search_keyword", GsonHolder.getGson().toJson(map.searchKeyword));
            prefs.putString("config_map", "refresh_ico", GsonHolder.getGson().toJson(map.refreshIco));
            prefs.putString("config_map", "hot_words_json", GsonHolder.getGson().toJson(map.hotKeywords));
            prefs.putString("config_map", "classify_info_json", GsonHolder.getGson().toJson(map.classifyConfig));
            prefs.putBoolean("config_map", "hide_article_photo", map.hideArticlePhoto);
            prefs.putString("config_map", "article_photo_entrance_image", map.articlePhotoEntranceImage);
            prefs.putString("config_map", "article_photo_entrance_text", map.articlePhotoEntranceText);
            prefs.putInt("config_map", "freeCdnSwitch", map.freeCdnSwitch);
            prefs.putString("config_map", "freeCdnTitle", map.freeCdnTitle);
            prefs.putString("config_map", "freeCdnH5Url", map.freeCdnH5Url);
            // The stick and sign values are read back as a group by getActivityConfigInfo.
            prefs.putInt("config_map", "stickSwitch", map.stickSwitch);
            prefs.putString("config_map", "stickIcon", map.stickIcon);
            prefs.putString("config_map", "stickTitle", map.stickTitle);
            prefs.putString("config_map", "stickH5Url", map.stickH5Url);
            prefs.putString("config_map", "signH5Url", map.signH5Url);
            prefs.putString("config_map", "signIcon", map.signIcon);
        }
    }

    /**
     * Returns null until saveCustomBtnInfo has stored a button, because Gson yields null for null
     * or empty text.
     */
    public static CustomBtnInfo getCustomBtnInfo() {
        CustomBtnInfo info;
        String infoJson = prefs.getString("config_map", "custom_btn_info_key");
        info = GsonHolder.getGson().fromJson(infoJson, CustomBtnInfo.class);
        return info;
    }

    /** The exam-gate entry of the Me tab; null until the config holds one. */
    public static KejuConfigBean getKejuConfig() {
        // Shares the config_map file, but saveConfigMap does not write this key.
        return GsonHolder.getGson().fromJson(prefs.getString("config_map", "keju_config"), KejuConfigBean.class);
    }

    public static void saveCustomBtnInfo(CustomBtnInfo info) {
        // Null input is ignored, so the last stored button info is kept.
        if (info != null) {
            prefs.putString("config_map", "custom_btn_info_key", GsonHolder.getGson().toJson(info));
        }
    }

    public static List<JSBridgeSpecialBean> getJsBridgeSpecials() {
        String json = prefs.getString("config_map", "js_bridge_special");
        // Empty or missing text falls back to the built-in list of two rules, so a fresh install
        // still gets bridge rules.
        if (TextUtils.isEmpty(json)) {
            // Default: everything allowed on the own domain, only share and title elsewhere.
            json = "[{\"allow\":[\"*\"],\"domain\":\"courses.example\"},{\"allow\":[\"share\",\"title\"],\"domain\":\"*\"}]";
        }
        return GsonHolder.getGson().fromJson(json, new JsBridgeSpecialListType().getType());
    }

    public static void saveJsBridgeSpecials(List<JSBridgeSpecialBean> list) {
        // The list is logged as JSON first; only a non-null list is then stored.
        Logger.log("VopenCache", GsonHolder.getGson().toJson(list));
        if (list != null) {
            prefs.putString("config_map", "js_bridge_special", GsonHolder.getGson().toJson(list));
        }
    }

    public static List<String> getSearchHistory() {
        List<String> list;
        String json = prefs.getString("search", "search_history");
        list = (List<String>) GsonHolder.getGson().fromJson(json, new StringListToken().getType());
        // A null parse result is replaced by an empty list, so callers can add to the history
        // without a null check.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static void saveSearchHistory(List<String> list) {
        // Stores the whole list as one JSON array, replacing the previous history.
        if (list != null) {
            prefs.putString("search", "search_history", GsonHolder.getGson().toJson(list));
        }
    }

    public static List<HmModuleBean> getHomeModuleList() {
        List<HmModuleBean> list;
        String json = prefs.getString("home_file", "home_module_bean_list_key");
        // Parses the text that saveHomeModuleJson stores verbatim, so that text must be a JSON
        // array of HmModuleBean objects.
        list = (List<HmModuleBean>) GsonHolder.getGson().fromJson(json, new HmModuleListToken().getType());
        return list;
    }

    public static void saveHomeModuleJson(String json) {
        Logger.log("VopenCache", json);
        // Null is only logged, and the previous module list stays cached.
        if (json != null) {
            prefs.putString("home_file", "home_module_bean_list_key", json);
        }
    }

    public static boolean shouldShowStoreLogin() {
        // The flag defaults to 0, so this returns true until markStoreLoginShown writes 1. The
        // prompt therefore shows once, until the prefs are cleared.
        return prefs.getInt("store_tip_file", "store_show_login", 0) == 0;
    }

    public static void markStoreLoginShown() {
        prefs.putInt("store_tip_file", "store_show_login", 1);
    }

    public static void setFeedbackUpdate(boolean has) {
        // The flag is written before the event is posted, so a subscriber that calls
        // hasFeedbackUpdate sees the new value.
        prefs.putBoolean("store_feedback_update_file", "store_show_feedback_update", has);
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.FEEDBACK, has));
    }

    public static boolean hasFeedbackUpdate() {
        return prefs.getBoolean("store_feedback_update_file", "store_show_feedback_update");
    }

    public static void setMyMsgUpdate(boolean has) {
        prefs.putBoolean("store_my_msg_update_file", "store_show_my_msg_update", has);
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.NOTIFICATION, has));
    }

    public static boolean hasMyMsgUpdate() {
        // A logged-out user gets false even when the flag is set. The flag itself is kept, so it
        // shows again after the next login.
        return prefs.getBoolean("store_my_msg_update_file", "store_show_my_msg_update")
                && VopenApp.isLoggedIn();
    }

    public static void setNewTimeline(boolean newTimeline) {
        // This file name has no user id suffix, unlike the per-user files that add userId to the
        // same prefix. saveLatestTimelineScore shares this file.
        prefs.putBoolean("pc_user_center_file_", "pc_new_timeline", newTimeline);
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.TIMELINE, newTimeline));
    }

    public static boolean hasNewTimeline() {
        return prefs.getBoolean("pc_user_center_file_", "pc_new_timeline")
                && VopenApp.isLoggedIn();
    }

    public static void setMySubscribeRemind(boolean remind) {
        prefs.putBoolean("square_file", "square_my_subscribe_remind", remind);
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.MY_SUBSCRIBE, remind));
    }

    public static boolean hasMySubscribeRemind() {
        return prefs.getBoolean("square_file", "square_my_subscribe_remind")
                && VopenApp.isLoggedIn();
    }

    public static List<BreakInfo> getBreakList() {
        // Returns null when nothing was saved. saveBreakList replaces the stored list only with a
        // non-null list.
        String json = prefs.getString("home_file", "home_break_list");
        return GsonHolder.getGson().fromJson(json, new BreakInfoListToken().getType());

    }

    public static void saveBreakList(List<BreakInfo> list) {
        if (list != null) {
            prefs.putString("home_file", "home_break_list", GsonHolder.getGson().toJson(list));
        }
    }

    /**
     * Stored as plain text; nothing here parses or checks the time format.
     */
    public static void saveBreakNextTime(String time) {
        prefs.putString("home_file", "home_break_next_time", time);
    }

    public static void setBreakHasUpdate(boolean update) {
        // Unlike the badge setters above, this flag posts no event, so readers must call
        // hasBreakUpdate.
        prefs.putBoolean("home_file", "home_break_has_update", update);
    }

    public static boolean hasBreakUpdate() {
        return prefs.getBoolean("home_file", "home_break_has_update");
    }

    public static List<BreakType> getBreakTypeList() {
        String json = prefs.getString("home_file", "home_break_type_list");
        return GsonHolder.getGson().fromJson(json, new BreakTypeListToken().getType());
    }

    public static void saveBreakTypeList(List<BreakType> list) {
        if (list != null) {
            prefs.putString("home_file", "home_break_type_list", GsonHolder.getGson().toJson(list));
        }
    }

    public static void setSubscribeChooseGuide(boolean show) {
        prefs.putBoolean("subscribe_file", "home_subscribe_choose_guide", show);
    }

    public static void saveSubscribeChooseClassify(List<SubscribeClassify> list) {
        // A null list is stored as the JSON text null, which getSubscribeChooseClassifyIds reads
        // back as a null list.
        prefs.putString("subscribe_file", "subscribe_choose_classify_list", GsonHolder.getGson().toJson(list));
    }

    // Returns the ids of the chosen classifies, comma separated.
    public static String getSubscribeChooseClassifyIds() {
        String json = prefs.getString("subscribe_file", "subscribe_choose_classify_list");
        List<SubscribeClassify> list = GsonHolder.getGson().fromJson(json, new SubscribeClassifyListToken().getType());
        // If nothing was saved, or a null list was saved, the result is null rather than an empty
        // string.
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Example: ids 3 and 7 build "3,7," with a trailing comma, which is then removed to give
        // "3,7". An empty list gives an empty string.
        for (SubscribeClassify classify : list) {
            sb.append(classify.id).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public static void setSubscribeHomeLoginGuide(boolean show) {
        prefs.putBoolean("subscribe_file", "subscribe_choose_home_login_guide", show);
    }

    public static List<BannerBean> getHomeBanners() {
        String json = prefs.getString("home_file", "home_banner");
        // Returns null when no home banners were saved.
        return GsonHolder.getGson().fromJson(json, new BannerListToken().getType());
    }

    public static void saveHomeBanners(List<BannerBean> list) {
        if (list != null) {
            prefs.putString("home_file", "home_banner", GsonHolder.getGson().toJson(list));
        }
    }

    public static List<BannerBean> getSquareBanners() {
        String json = prefs.getString("square_file", "square_banner_list");
        // Square banners use their own file and key, separate from the home banners, even though
        // both are BannerBean lists.
        return GsonHolder.getGson().fromJson(json, new SquareBannerListType().getType());
    }

    public static void saveSquareBanners(List<BannerBean> list) {
        if (list != null) {
            prefs.putString("square_file", "square_banner_list",
                    GsonHolder.getGson().toJson(list));
        }
    }

    public static List<SubscribeContent> getSquareContents() {
        String json = prefs.getString("square_file", "square_content_list");
        return GsonHolder.getGson().fromJson(json, new SquareContentListType().getType());
    }

    public static void saveSquareContents(List<SubscribeContent> list) {
        if (list != null) {
            prefs.putString("square_file", "square_content_list",
                    GsonHolder.getGson().toJson(list));
        }
    }

    public static boolean shouldShowSquareQuery() {
        // Same one-shot pattern as shouldShowStoreLogin: returns true until markSquareQueryShown
        // stores 1.
        return prefs.getInt("square_file", "square_query", 0) == 0;
    }

    public static void markSquareQueryShown() {
        prefs.putInt("square_file", "square_query", 1);
    }

    public static List<SubscribeClassify> getSquareSubscribeTypes() {
        String json = prefs.getString("square_file", "home_subscribe_type_list");
        return GsonHolder.getGson().fromJson(json, new SquareSubscribeTypeListType().getType());
    }

    public static void saveSquareSubscribeTypes(List<SubscribeClassify> list) {
        if (list != null)
            prefs.putString("square_file", "home_subscribe_type_list",
                    GsonHolder.getGson().toJson(list));
    }

    public static void saveCityList(List<ProvinceBean> list) {
        if (list != null)
            prefs.putString("user_info_file", "city_list",
                    GsonHolder.getGson().toJson(list));
    }

    public static List<ProvinceBean> getCityList() {
        String json = prefs.getString("user_info_file", "city_list");
        // Returns null until saveCityList stores a non-null list.
        return GsonHolder.getGson().fromJson(json, new CityListType().getType());
    }

    public static void saveFriendCircle(String userId, List<TimeLineItem> data) {
        if (data != null) {
            // Each user gets a separate prefs file. Java string concatenation turns a null userId
            // into the text null in the name. An empty userId maps onto the shared file used by
            // setNewTimeline.
            String file = "pc_user_center_file_" + userId;
            prefs.putString(file, "pc_friend_circle", GsonHolder.getGson().toJson(data));
        }
    }

    public static List<TimeLineItem> getFriendCircle(String userId) {
        String file = "pc_user_center_file_" + userId;
        String json = prefs.getString(file, "pc_friend_circle");
        return GsonHolder.getGson().fromJson(json, new FriendCircleListType().getType());
    }

    public static void savePcHeader(PCHeaderBean data) {
        if (data != null) {
            // The file name comes from data.userId, so getPcHeader finds this entry only when
            // called with that same id.
            String file = "pc_user_center_file_" + data.userId;
            prefs.putString(file, "pc_header_bean", GsonHolder.getGson().toJson(data));
        }
    }

    public static PCHeaderBean getPcHeader(String userId) {
        String file = "pc_user_center_file_" + userId;
        String json = prefs.getString(file, "pc_header_bean");
        // A TypeToken of a plain class gives the same type that PCHeaderBean.class would.
        return GsonHolder.getGson().fromJson(json, new PcHeaderType().getType());
    }

    public static List<TimeLineItem> getPcHomePageTimeLine(String userId) {
        String file = "pc_user_center_file_" + userId;
        String json = prefs.getString(file, "pc_home_page_time_line");
        // Uses the same per-user file as the friend circle and header, under its own key.
        return GsonHolder.getGson().fromJson(json, new HomePageTimeLineListType().getType());
    }

    public static void savePcHomePageTimeLine(String userId, List<TimeLineItem> list) {
        if (list != null) {
            String file = "pc_user_center_file_" + userId;
            prefs.putString(file, "pc_home_page_time_line", GsonHolder.getGson().toJson(list));
        }
    }

    public static void saveLatestTimelineScore(String score) {
        // Uses the file without a user suffix, so one score is shared by all users on the device.
        prefs.putString("pc_user_center_file_", "pc_list_latest_timeline_score", score);
    }

    public static String getLatestTimelineScore() {
        // An empty string means no score has been saved yet.
        return prefs.getString("pc_user_center_file_", "pc_list_latest_timeline_score", "");
    }

    public static String getHomeLatestScore(){
        // Defaults to an empty string when no score is stored under this key.
        return prefs.getString("home_file", "home_list_latest_score", "");
    }

    public static void saveMySubscribeLatestScore(String score) {
        prefs.putString("square_file", "square_my_subscribe_list_latest_score", score);
    }

    public static String getMySubscribeLatestScore() {
        return prefs.getString("square_file", "square_my_subscribe_list_latest_score", "");
    }

    public static void saveDeviceId(String value) {
        prefs.putString("constants_file", "device_id", value);
    }

    public static String getDeviceId() {
        // Returns an empty string until saveDeviceId stores a value.
        return prefs.getString("constants_file", "device_id", "");
    }

    public static long getAlarmTime() {
        // All alarm settings share alarm_file under one-letter keys; this time defaults to 0 when
        // unset.
        return prefs.getLong("alarm_file", "t", 0);
    }

    public static void saveAlarmTime(long value) {
        prefs.putLong("alarm_file", "t", value);
    }

    public static int getAlarmHour() {
        // No default is passed here, so a missing hour gets the SharedPrefs default for ints;
        // getAlarmMinute works the same way.
        return prefs.getInt("alarm_file", "h");
    }

    public static void saveAlarmHour(int value) {
        prefs.putInt("alarm_file", "h", value);
    }

    public static int getAlarmMinute() {
        return prefs.getInt("alarm_file", "m");
    }

    public static void saveAlarmMinute(int value) {
        prefs.putInt("alarm_file", "m", value);
    }

    public static Set<String> getAlarmWeekdays() {
        // The weekdays are kept as a set of strings under a single key, replaced as a whole on
        // each save.
        return prefs.getStringSet("alarm_file", "w");
    }

    public static void saveAlarmWeekdays(Set<String> value) {
        prefs.putStringSet("alarm_file", "w", value);
    }

    public static boolean isAlarmOn() {
        return prefs.getBoolean("alarm_file", "o");
    }

    public static void setAlarmOn(boolean value) {
        prefs.putBoolean("alarm_file", "o", value);
    }

    public static boolean isAlarmRemindEnabled() {
        return prefs.getBoolean("alarm_file", "r");
    }

    public static void setAlarmRemindEnabled(boolean value) {
        prefs.putBoolean("alarm_file", "r", value);
    }

    public static void saveAlarmRingType(int value) {
        prefs.putInt("alarm_file", "v", value);
    }

    public static int getAlarmRingType() {
        // Defaults to 2 when no ring type was saved, unlike getAlarmSnoozeCount, which defaults to
        // 0.
        return prefs.getInt("alarm_file", "v", 2);
    }

    public static void saveAlarmSnoozeCount(int value) {
        prefs.putInt("alarm_file", "l", value);
    }

    public static int getAlarmSnoozeCount() {
        return prefs.getInt("alarm_file", "l", 0);
    }

    public static List<SpecialColumnBean> getBoughtColumns(String userId) {
        // The user id is appended to the key rather than to the file name. For userId 42 the key
        // is column_user_bought_list42 inside column_info_file.
        String json = prefs.getString("column_info_file", "column_user_bought_list"
                + userId);
        return GsonHolder.getGson().fromJson(json, new BoughtColumnListType().getType());
    }

    public static void saveBoughtColumns(String userId, List<SpecialColumnBean> list) {
        if (list != null) {
            prefs.putString("column_info_file", "column_user_bought_list" + userId,
                    GsonHolder.getGson().toJson(list));
        }
    }

    public static int getBoughtColumnCount(String userId) {
        // The count and the list are stored under separate keys, so saving one does not update the
        // other.
        return prefs.getInt("column_info_file", "column_user_bought_count" + userId);
    }

    public static void saveBoughtColumnCount(String userId, int count) {
        prefs.putInt("column_info_file", "column_user_bought_count" + userId, count);
    }

    public static List<SpecialColumnBean> getSelectionColumns() {
        String json = prefs.getString("column_info_file", "column_selection_list");
        return GsonHolder.getGson().fromJson(json, new SelectionColumnListType().getType());
    }

    public static void saveSelectionColumns(List<SpecialColumnBean> data) {
        if (data != null) {
            prefs.putString("column_info_file", "column_selection_list",
                    GsonHolder.getGson().toJson(data));
        }
    }

    public static String getJsBridgeInfo(String key) {
        // The caller chooses the key, so this file works as a free-form string store for the
        // bridge.
        return prefs.getString("js_bridge_info", key);
    }

    public static void saveJsBridgeInfo(String key, String value) {
        prefs.putString("js_bridge_info", key, value);
    }

    public static void removeJsBridgeInfo(String key) {
        // Clears the entry by writing null under the key.
        prefs.putString("js_bridge_info", key, null);
    }

    public static boolean hasUploadedApps() {
        // Returns false until markAppsUploaded runs, which makes the upload a one-time step.
        return prefs.getBoolean("constants_file", "has_upload_apps", false);
    }

    public static void markAppsUploaded() {
        prefs.putBoolean("constants_file", "has_upload_apps", true);
    }

    public static String getFeedbackVersion(String key) {
        // Returns null when no version was saved for this key.
        return prefs.getString("feedback_verson", key, null);
    }

    public static void saveFeedbackVersion(String key, String version) {
        prefs.putString("feedback_verson", key, version);
    }

    public static void savePlanStudyInfo(PlanStateBean planStudyInfo) {
        if (planStudyInfo != null) {
            // The key uses the user id current at call time, so after a login change
            // getPlanStudyInfo reads a different entry.
            prefs.putString("plan_file", "plan_study_info" + LoginConfig.getUserId(),
                    GsonHolder.getGson().toJson(planStudyInfo));
        }
    }

    public static PlanStateBean getPlanStudyInfo() {
        String json = prefs.getString("plan_file", "plan_study_info" + LoginConfig.getUserId());
        // Empty text returns null at once, without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonHolder.getGson().fromJson(json, PlanStateBean.class);
    }

    public static boolean isFireflyGuideEntranceShown() {
        // Each firefly guide flag starts false, and only its mark method here sets it to true.
        return prefs.getBoolean("firefly_plan_guide_file", "firefly_plan_guide_entrance", false);
    }

    public static void markFireflyGuideEntranceShown() {
        prefs.putBoolean("firefly_plan_guide_file", "firefly_plan_guide_entrance", true);
    }

    public static boolean isFireflyCollectFireShown() {
        return prefs.getBoolean("firefly_plan_guide_file", "firefly_plan_guide_collect_fire", false);
    }

    public static void markFireflyCollectFireShown() {
        prefs.putBoolean("firefly_plan_guide_file", "firefly_plan_guide_collect_fire", true);
    }

    public static boolean isFireflyCollectFireSuccess() {
        return prefs.getBoolean("firefly_plan_guide_file", "firefly_plan_guide_collect_fire_suc", false);
    }

    public static void markFireflyCollectFireSuccess() {
        prefs.putBoolean("firefly_plan_guide_file", "firefly_plan_guide_collect_fire_suc", true);
    }

    public static void saveShowedMedals(List<MedalBean> list) {
        // Saves even a null list, stored as the JSON text null.
        prefs.putString("medal_time_", "showed_medal_list", GsonHolder.getGson().toJson(list));
    }

    public static List<MedalBean> getShowedMedals() {
        String json = prefs.getString("medal_time_", "showed_medal_list");
        // Empty text returns null, and a stored JSON null also parses to null.
        return TextUtils.isEmpty(json) ? null : GsonHolder.getGson().fromJson(json, new ShowedMedalListType()
                .getType());
    }

    public static void saveSysMedals(List<MedalBean> list) {
        prefs.putString("medal_time_", "sys_medal_list", GsonHolder.getGson().toJson(list));
    }

    public static List<MedalBean> getSysMedals() {
        String json = prefs.getString("medal_time_", "sys_medal_list");
        return TextUtils.isEmpty(json) ? null : GsonHolder.getGson().fromJson(json, new SysMedalListType()
                .getType());
    }

    public static void setSubscribePushOn(boolean on) {
        // Push switches are keyed by the current LoginConfig user id, so each account keeps its
        // own setting.
        prefs.putBoolean("push_setting", "push_subscribe_state" + LoginConfig
                .getUserId(), on);
    }

    public static boolean isSubscribePushOn() {
        return prefs.getBoolean("push_setting", "push_subscribe_state" +
                LoginConfig.getUserId());
    }

    public static void setWminutesPushOn(boolean on) {
        prefs.putBoolean("push_setting", "push_wminutes_state" + LoginConfig
                .getUserId(), on);
    }

    public static boolean isWminutesPushOn() {
        return prefs.getBoolean("push_setting", "push_wminutes_state" +
                LoginConfig.getUserId());
    }

    public static boolean isFirelyPushOn() {
        return prefs.getBoolean("push_setting", "push_firely_state" + LoginConfig.getUserId());
    }

    public static void saveClassbreakHotList(List<QstnBean> list) {
        // Null lists are ignored, so the last cached hot list is kept.
        if (list != null) {
            prefs.putString("classbreak_hot", "classbreak_hot_list", GsonHolder.getGson().toJson(list));
        }
    }

    public static List<QstnBean> getClassbreakHotList() {
        List<QstnBean> list;
        String json = prefs.getString("classbreak_hot", "classbreak_hot_list");
        list = (List<QstnBean>) GsonHolder.getGson().fromJson(json, new QstnListToken().getType());
        return list;
    }

    public static void saveFreeCardLastTime(long time) {
        prefs.putLong("free_card", "last_time", time);
    }

    public static long getFreeCardLastTime() {
        return prefs.getLong("free_card", "last_time", 0);
    }

    // Only 0 and 1 are stored; anything else is ignored.
    public static void saveCtccStatus(int value) {
        // Example: 1 is stored, while 2 or -1 leave the previous status in place.
        if (value >= 0 && value <= 1) {
            prefs.putInt("free_card", "ctcc_status", value);
        }
    }

    public static int getCtccStatus() {
        // Returns -1001 when nothing was stored. saveCtccStatus never writes that value, so
        // callers can tell an unset status apart from 0 or 1.
        return prefs.getInt("free_card", "ctcc_status", -1001);
    }

    public static void saveWmntsAdLastTime(long time){
        // Uses its own WMNTS_AD file, so its last_time key does not clash with the key of the same
        // name in the free_card file.
        prefs.putLong("WMNTS_AD","last_time",time);
    }

    public static long getWmntsAdLastTime(){
        return prefs.getLong("WMNTS_AD","last_time",0);
    }

    public static ActivityConfigInfo getActivityConfigInfo(){
        // Builds a new object on each call, so the result is never null. Its fields hold the
        // values saveConfigMap stored, or SharedPrefs defaults when none were saved.
        ActivityConfigInfo info = new ActivityConfigInfo();
        info.stickSwitch = prefs.getInt("config_map", "stickSwitch");
        info.stickTitle = prefs.getString("config_map", "stickTitle");
        info.stickIcon = prefs.getString("config_map", "stickIcon");
        info.stickH5Url = prefs.getString("config_map", "stickH5Url");
        info.signH5Url = prefs.getString("config_map", "signH5Url");
        info.signIcon = prefs.getString("config_map", "signIcon");
        return info;
    }
}
