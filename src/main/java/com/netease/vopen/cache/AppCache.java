/*
 * Keeps small pieces of app state in named preference files through one shared static SharedPrefs,
 * and each accessor picks a file and a key inside it. Plain values are stored as they are. Beans
 * and lists are turned into JSON with Gson when saved and parsed back when read, so a getter only
 * returns what its matching saver last wrote under the same file and key. Many savers skip null or
 * empty input and leave the earlier value in place, and some keys are built from the logged-in
 * user id, a category or an item id so that each owner gets its own entry. A few setters also post
 * a MessageEvent2 on the default EventBus after writing.
 */
package com.netease.vopen.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.vopen.ad.bean.AppInfoBean;
import com.netease.vopen.beans.AbTestBean;
import com.netease.vopen.beans.ActivityConfigInfo;
import com.netease.vopen.beans.CoinConfigBean;
import com.netease.vopen.beans.ConfigInfo;
import com.netease.vopen.beans.ConfigMap;
import com.netease.vopen.beans.ConfigSign;
import com.netease.vopen.beans.FunctionBean;
import com.netease.vopen.beans.HmRecommendBean;
import com.netease.vopen.beans.JSBridgeSpecialBean;
import com.netease.vopen.beans.SubscribeClassify;
import com.netease.vopen.beans.SubscribeContent;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.dialog.tip.PushSwitchHelper;
import com.netease.vopen.event.MessageEvent2;
import com.netease.vopen.feature.classbreak.beans.BreakType;
import com.netease.vopen.feature.classbreak.beans.QstnBean;
import com.netease.vopen.feature.classbreak.beans.QstnItemBean;
import com.netease.vopen.feature.home.beans.HMColumnContentBean;
import com.netease.vopen.feature.home.beans.HeaderFuncBean;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.medal.beans.MedalBean;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.feature.mycenter.bean.ProvinceBean;
import com.netease.vopen.feature.newcom.square.bean.GuidePublishBean;
import com.netease.vopen.feature.newplan.beans.PlanEntranceStateBean;
import com.netease.vopen.feature.newplan.beans.TopCourseListBean;
import com.netease.vopen.feature.newplan.wminutes.beans.PlanStateBean;
import com.netease.vopen.feature.pay.beans.CourseInfoBean;
import com.netease.vopen.feature.pay.beans.PayCourseBuyBean;
import com.netease.vopen.feature.pay.beans.PayCoursePlayBean;
import com.netease.vopen.feature.pay.beans.PayRecModuleBean;
import com.netease.vopen.feature.pay.newpay.beans.PayBannerBean;
import com.netease.vopen.feature.pay.newpay.beans.PayHomeBean;
import com.netease.vopen.feature.pay.newpay.beans.PayModuleBean;
import com.netease.vopen.feature.search.beans.SearchCategoryListBean;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.AppVersionUtils;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.TimeUtil;
import com.netease.vopen.util.prefs.SharedPrefs;
import com.netease.vopen.util.text.TextUtil;
import com.netease.vopen.util.time.TimeFormatUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 存放App需要存储的本地数据
 * 不是key-value类型的数据 需单独建立新的API
 */
public class AppCache {

    /**
     * One store used by all the accessors below. The first argument of each call selects a
     * preference file and the second a key within it, so two methods only share data when both
     * strings match exactly.
     */
    private static SharedPrefs prefs = new SharedPrefs();

    /**
     * Stores the channel together with the current client version code, so getChannel can tell
     * whether the value was written by the build that is running now.
     */
    public static void saveChannel(Context context, String data) {
        prefs.putString("channel", "Vopen_Channel", data);
        prefs.putInt("channel", "Vopen_Channel_Version", AppVersionUtils.getClientCode(context));
    }

    /**
     * Returns the stored channel only when the running version and the version saved with it are
     * both known and equal. For example, a channel saved under code 100 reads back as an empty
     * string once the app reports 101, and also when either code is -1.
     */
    public static String getChannel(Context context) {
        int versionCode = AppVersionUtils.getClientCode(context);
        if (versionCode == -1) {
            return "";
        }
        int cacheVersionCode = prefs.getIntOr("channel", "Vopen_Channel_Version", -1);
        if (cacheVersionCode == -1) {
            return "";
        }
        // A mismatch means another build saved the channel, so it is ignored and the empty string
        // is returned instead.
        if (versionCode != cacheVersionCode) {
            return "";
        }
        return prefs.getStringOr("channel", "Vopen_Channel", "");
    }

    /**
     * Parses the JSON that saveConfigMap wrote from configMap.searchKeyword. Gson returns null for
     * a null or empty string, so callers must handle a null ConfigInfo.
     */
    public static ConfigInfo getSearchKeywordConfig() {
        String data = prefs.getString("config_map", "search_keyword");
        return GsonHolder.getGson().fromJson(data, ConfigInfo.class);
    }

    /**
     * Plain string that saveConfigMap copies from configMap.freeCdnH5Url.
     */
    public static String getFreeCdnH5Url() {
        return prefs.getString("config_map", "freeCdnH5Url");
    }

    public static String getRawConfigMap(){
        return prefs.getString("config_map","");
    }

    /**
     * Parses the list that saveConfigMap serialized from configMap.startMedal. The TypeToken keeps
     * the element type, so Gson builds MedalBean objects instead of generic maps.
     */
    public static List<MedalBean> getMedalList(){
        String data = prefs.getString("config_map", "medal");
        return GsonHolder.getGson().fromJson(data, new TypeToken<List<MedalBean>>() {
        }.getType());
    }

    /**
     * Returns 0 until saveConfigMap has stored assembleShowConfig.
     */
    public static int getAssembleShowConfig(){
        return prefs.getIntOr("config_map", "assembleShowConfig", 0);
    }

    /**
     * Parses configMap.xuebiConfig as stored by saveConfigMap. The key spelling coin_Config must
     * match the saver character for character, or this returns null.
     */
    public static CoinConfigBean getCoinConfig(){
        String data = prefs.getString("config_map", "coin_Config");
        return GsonHolder.getGson().fromJson(data, CoinConfigBean.class);
    }


    /**
     * Returns -1 when no interval has been saved, unlike the neighbouring config getters, which
     * fall back to 0.
     */
    public static int getPhoneStateInterval(){
        return prefs.getIntOr("config_map", "phone_state_interval", -1);
    }

    public static int getGrayStatus(){
        return prefs.getIntOr("config_map", "gray_status",0);
    }

    public static int getChooseDirectionTimeInterval(){
        return prefs.getIntOr("config_map", "chooseDirectionTimeInterval",0);
    }

    /**
     * Parses configMap.dailySignConfig, which is stored under the key signConfig rather than a key
     * named after the field.
     */
    public static ConfigSign getSignConfig(){
        String data = prefs.getString("config_map", "signConfig");
        return GsonHolder.getGson().fromJson(data, ConfigSign.class);
    }

    /**
     * Spreads one server ConfigMap over many keys of the config_map file. Scalars are written
     * directly and nested objects are written as JSON, which the getters in this class parse back.
     * A null map writes nothing, so the previously stored configuration stays in effect.
     */
    public static void saveConfigMap(ConfigMap configMap) {
        if (configMap != null) {
            prefs.putString("config_map", "search_keyword", GsonHolder.getGson().toJson(configMap.searchKeyword));
            prefs.putString("config_map", "refresh_ico", GsonHolder.getGson().toJson(configMap.refreshIco));

            // These are the article photo, free CDN, stick and sign fields. getActivityConfigInfo
            // and getFreeCdnH5Url read some of them back one key at a time.
            prefs.putBoolean("config_map", "hide_article_photo", configMap.hideArticlePhoto);
            prefs.putString("config_map", "article_photo_entrance_image", configMap.articlePhotoEntranceImage);
            prefs.putString("config_map", "article_photo_entrance_text", configMap.articlePhotoEntranceText);
            prefs.putInt("config_map", "freeCdnSwitch", configMap.freeCdnSwitch);
            prefs.putString("config_map", "freeCdnTitle", configMap.freeCdnTitle);
            prefs.putString("config_map", "freeCdnH5Url", configMap.freeCdnH5Url);
            prefs.putInt("config_map", "stickSwitch", configMap.stickSwitch);
            prefs.putString("config_map", "stickIcon", configMap.stickIcon);
            prefs.putString("config_map", "stickTitle", configMap.stickTitle);
            prefs.putString("config_map", "stickH5Url", configMap.stickH5Url);
            prefs.putString("config_map", "signIcon", configMap.signIcon);
            prefs.putString("config_map", "signH5Url", configMap.signH5Url);
            prefs.putString("config_map", "signConfig", GsonHolder.getGson().toJson(configMap.dailySignConfig));
            prefs.putString("config_map", "medal", GsonHolder.getGson().toJson(configMap.startMedal));

            prefs.putInt("config_map", "assembleShowConfig", configMap.assembleShowConfig);

            // Some keys differ from their field names (xuebiConfig is stored as coin_Config and
            // studyCoinMallSwitch as coin_shop). Any new reader must use the key string, not the
            // field name.
            prefs.putString("config_map", "coin_Config", GsonHolder.getGson().toJson(configMap.xuebiConfig));

            prefs.putInt("config_map", "coin_shop", configMap.studyCoinMallSwitch);
            prefs.putString("config_map", "permission_info", GsonHolder.getGson().toJson(configMap.permissionInfos));
            prefs.putInt("config_map", "phone_state_interval", configMap.phoneStateInterval);
            prefs.putInt("config_map", "gray_status", configMap.grayStatus);
            prefs.putInt("config_map", "default_check_pay_protocol", configMap.defaultCheckPayProtocol);
            prefs.putInt("config_map", "chooseDirectionTimeInterval", configMap.chooseDirectionTimeInterval);
        }
    }

    /**
     * Stores one category list per key as JSON. An empty key or a null list is ignored, but an
     * empty list is still written and replaces the earlier one.
     */
    public static void saveSearchCategory(String key, List<SearchCategoryListBean> categoryList) {
        if (!TextUtils.isEmpty(key) && null != categoryList) {
            prefs.putString("search_category", key, GsonHolder.getGson().toJson(categoryList));
        }
    }

    /**
     * Returns the raw JSON text and leaves parsing to the caller. An empty key returns an empty
     * string without reading storage.
     */
    public static String getSearchCategory(String key) {
        if (!TextUtils.isEmpty(key)) {
            return prefs.getString("search_category", key);
        }
        return "";
    }


    /**
     * Saves only a non-empty list, so an empty server response never replaces the banners cached
     * earlier.
     */
    public static void savePayBannerList(List<PayBannerBean> data) {
        if (null != data && data.size() > 0) {
            prefs.putString("pay_home", "pay_banner_json", GsonHolder.getGson().toJson(data));
        }
    }

    /**
     * Always returns a new list. It is empty when nothing is stored or the JSON cannot be parsed,
     * and otherwise holds a copy of the parsed entries, so callers can change it without touching
     * storage.
     */
    public static List<PayBannerBean> getPayBannerList() {
        String data = prefs.getString("pay_home", "pay_banner_json");
        List<PayBannerBean> listData = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                List<PayBannerBean> temp = GsonHolder.getGson().fromJson(data, new TypeToken<List<PayBannerBean>>() {
                }.getType());
                if (temp != null && !temp.isEmpty()) {
                    listData.addAll(temp);
                }
            } catch (Exception e) {
                // Corrupt JSON is logged and treated like an empty cache instead of being thrown
                // to the caller.
                e.printStackTrace();
            }
        }
        return listData;
    }


    /**
     * Same rule as savePayBannerList: null or empty input leaves the stored modules unchanged.
     */
    public static void savePayModuleList(List<PayModuleBean> data) {
        if (null != data && data.size() > 0) {
            prefs.putString("pay_home", "pay_module_json", GsonHolder.getGson().toJson(data));
        }
    }


    /**
     * Like getPayBannerList, returns a fresh non-null list, empty when the data is missing or
     * unreadable.
     */
    public static List<PayModuleBean> getPayModuleList() {
        String data = prefs.getString("pay_home", "pay_module_json");
        List<PayModuleBean> listData = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                List<PayModuleBean> temp = GsonHolder.getGson().fromJson(data, new TypeToken<List<PayModuleBean>>() {
                }.getType());
                if (temp != null) {
                    listData.addAll(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listData;
    }


    /**
     * Stores the whole pay home bean as one JSON string; null input is ignored.
     */
    public static void savePayHome(PayHomeBean data) {
        if (null != data) {
            prefs.putString("pay_home", "pay_home_json", GsonHolder.getGson().toJson(data));
        }
    }


    /**
     * Returns null when nothing is stored or parsing throws, so callers must null-check before
     * using the bean.
     */
    public static PayHomeBean getPayHome() {
        String data = prefs.getString("pay_home", "pay_home_json");
        PayHomeBean payHomeBean = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                payHomeBean = GsonHolder.getGson().fromJson(data, new TypeToken<PayHomeBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return payHomeBean;
    }

    /**
     * Parses the JSON list written by saveCouponIdList. A null or empty stored string gives null
     * rather than an empty list.
     */
    public static ArrayList<Integer> getCouponIdList() {
        String json = prefs.getString("pc_user_center_file_", "pc_coupon_id_list");
        return  GsonHolder.getGson().fromJson(json, new TypeToken<List<Integer>>(){}.getType());
    }

    /**
     * The list is logged before the null check, so a null argument is logged as Gson's text null
     * but never saved.
     */
    public static void saveCouponIdList(ArrayList<Integer> collection) {
        UiLog.logInfo("VopenCache", GsonHolder.getGson().toJson(collection));
        if (null != collection) {
            prefs.putString("pc_user_center_file_", "pc_coupon_id_list", GsonHolder.getGson().toJson(collection));
        }
    }

    /**
     * Falls back to a built-in JSON list of allow rules per domain only while nothing has been
     * saved. Any saved list, even an empty one, is stored as a JSON array and so replaces this
     * default.
     */
    public static List<JSBridgeSpecialBean> getJsBridgeSpecialList() {
        String data = prefs.getString("config_map", "js_bridge_special");
       if (TextUtils.isEmpty(data)){
           data = "[{\"allow\":[\"*\"],\"domain\":\"courses.example\"},{\"allow\":[\"share\",\"title\"],\"domain\":\"*\"}]";
       }
        return GsonHolder.getGson().fromJson(data, new TypeToken<List<JSBridgeSpecialBean>>(){}.getType());
    }

    public static void saveJsBridgeSpecialList(List<JSBridgeSpecialBean> collection) {
        UiLog.logInfo("VopenCache", GsonHolder.getGson().toJson(collection));
        if (null != collection) {
            prefs.putString("config_map", "js_bridge_special", GsonHolder.getGson().toJson(collection));
        }
    }

    /**
     * Returns a new list that is empty for missing, empty or unparsable data. The parse runs
     * inside the try, so a bad string is logged instead of thrown.
     */
    public static List<String> getJsSpecialScanQrList() {
        String data = prefs.getString("config_map", "js_special_scan_qr");
        List<String> listData = new ArrayList<String>();
        try {
            if (!TextUtils.isEmpty(data)) {
                List<String> temp = GsonHolder.getGson().fromJson(data, new TypeToken<List<String>>() {
                }.getType());
                if (temp != null && !temp.isEmpty()) {
                    listData.clear();
                    listData.addAll(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listData;
    }

    public static void saveJsSpecialScanQrList(List<String> list) {
        if (null != list) {
            prefs.putString("config_map", "js_special_scan_qr", GsonHolder.getGson().toJson(list));
        }
    }


    /**
     * Never returns null. A missing or empty stored string makes Gson return null, which is
     * replaced by an empty list here.
     */
    public static List<String> getSearchHistory() {
        String data = prefs.getString("search", "search_history");
        List<String> historyList = GsonHolder.getGson().fromJson(data, new TypeToken<List<String>>() {
        }.getType());
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        return historyList;
    }

    public static void saveSearchHistory(List<String> list) {
        if (null != list) {
            prefs.putString("search", "search_history", GsonHolder.getGson().toJson(list));
        }
    }

    /**
     * Parses the raw JSON that saveHomeRecommend stored. Returns null when nothing has been saved
     * under this key.
     */
    public static HmRecommendBean getHomeRecommend() {
        String json = prefs.getString("home_file", "home_recommend_list_key_950");
        return GsonHolder.getGson().fromJson(json, HmRecommendBean.class);
    }

    /**
     * Stores the JSON text as given, without checking it, so text that does not fit
     * HmRecommendBean only shows up as a problem when getHomeRecommend parses it.
     */
    public static void saveHomeRecommend(String json) {
        UiLog.logInfo("VopenCache", json);
        if (null != json) {
            prefs.putString("home_file", "home_recommend_list_key_950", json);
        }
    }

    /**
     * Each classify id has its own entry, keyed by the fixed prefix plus the id; for example, id
     * "12" is read from home_classify_list_98212.
     */
    public static HMColumnContentBean getHomeClassifyList(String classifyId) {
        String json = prefs.getString("home_file", "home_classify_list_982" + classifyId);
        return GsonHolder.getGson().fromJson(json, HMColumnContentBean.class);
    }

    public static void saveHomeClassifyList(String classifyId, String json) {
        UiLog.logInfo("VopenCache", json);
        if (null != json) {
            prefs.putString("home_file", "home_classify_list_982" + classifyId, json);
        }
    }

    @Deprecated
    public static boolean isStoreFeedbackUpdated() {
        return prefs.getBoolean("store_feedback_update_file", "store_show_feedback_update");
    }

    /**
     * The posted event carries the flag itself, so subscribers can update without reading the
     * stored value again.
     */
    public static void setStoreMyMsgUpdate(boolean show) {
        prefs.putBoolean("store_my_msg_update_file", "store_show_my_msg_update", show);
        //inform UI
        EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.NOTIFICATION, show));
    }

    /**
     * Stores the timeline flag first, then posts a TIMELINE event with the same value.
     */
    public static void setPcNewTimeline(boolean newTimeline) {
        prefs.putBoolean("pc_user_center_file_", "pc_new_timeline", newTimeline);
        //inform UI
        EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.TIMELINE, newTimeline));
    }

    /**
     * Same pattern for the other-user timeline, posting OTHERTIMELINE.
     */
    public static void setPcNewOtherTimeline(boolean newTimeline) {
        prefs.putBoolean("pc_user_center_file_", "pc_new_other_timeline_key", newTimeline);
        EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.OTHERTIMELINE, newTimeline));
    }

    public static void setPcNewMessageTotalCount(int count) {
        prefs.putInt("pc_user_center_file_", "pc_new_message_total_count", count);
    }

    public static int getPcNewMessageTotalCount() {
        return prefs.getInt("pc_user_center_file_", "pc_new_message_total_count");
    }

    /**
     * Same pattern for the subscribe reminder, posting MY_SUBSCRIBE.
     */
    public static void setMySubscribeRemind(boolean showNew) {
        prefs.putBoolean("square_file", "square_my_subscribe_remind", showNew);
        //inform UI
        EventBus.getDefault().post(new MessageEvent2(MessageEvent2.Type.MY_SUBSCRIBE, showNew));
    }

    @Deprecated
    public static List<BreakType> getBreakTypeList() {
        String data = prefs.getString("home_file", "home_break_type_list");
        List<BreakType> list = GsonHolder.getGson().fromJson(data, new TypeToken<List<BreakType>>() {
        }.getType());
        return list;
    }

    /**
     * Records whether the subscribe dialog has been shown; isSubscribeDialog reads it with a false
     * default.
     */
    public static void setSubscribeDialog(boolean hasShow) {
        prefs.putBoolean("subscribe_file", "subscribe_dialog", hasShow);
    }

    /**
     * Returns false until setSubscribeDialog(true) has been called.
     */
    public static boolean isSubscribeDialog() {
        return prefs.getBooleanOr("subscribe_file", "subscribe_dialog", false);
    }

    public static void setSubscribeRedPoint(boolean isShow) {
        prefs.putBoolean("subscribe_file", "SUBSCRIBE_RED_POINT", isShow);
    }

    public static boolean isSubscribeRedPoint() {
        return prefs.getBooleanOr("subscribe_file", "SUBSCRIBE_RED_POINT", false);
    }

    /**
     * Can return null when nothing is stored, unlike getSearchHistory, which substitutes an empty
     * list.
     */
    public static List<SubscribeContent> getSquareContentList() {
        String data = prefs.getString("square_file", "square_content_list");
        List<SubscribeContent> list = GsonHolder.getGson().fromJson(data, new TypeToken<List<SubscribeContent>>() {
        }.getType());
        return list;
    }

    public static void saveSquareContentList(List<SubscribeContent> list) {
        if (null != list) {
            prefs.putString("square_file", "square_content_list", GsonHolder.getGson().toJson(list));
        }
    }

    /**
     * Also returns null when nothing is stored; callers must check before iterating.
     */
    public static List<SubscribeClassify> getSubscribeClassifyList() {
        String data = prefs.getString("square_file", "home_subscribe_type_list");
        List<SubscribeClassify> list = GsonHolder.getGson().fromJson(data, new TypeToken<List<SubscribeClassify>>() {
        }.getType());
        return list;
    }


    public static void saveSubscribeClassifyList(List<SubscribeClassify> list) {
        if (null != list) {
            prefs.putString("square_file", "home_subscribe_type_list", GsonHolder.getGson().toJson(list));
        }
    }

    /**
     * Stores the full province and city tree as one JSON string in user_info_file; null is
     * ignored.
     */
    public static void saveCityList(List<ProvinceBean> list) {
        if (null != list) {
            prefs.putString("user_info_file", "city_list", GsonHolder.getGson().toJson(list));
        }
    }

    /**
     * Returns null when no list has been saved yet.
     */
    public static List<ProvinceBean> getCityList() {
        String json = prefs.getString("user_info_file", "city_list");
        return GsonHolder.getGson().fromJson(json, new TypeToken<List<ProvinceBean>>() {
        }.getType());
    }

    /**
     * Stores the header in a preference file named after the user id, so each account keeps its
     * own copy. getPcHeader must be given the same id in string form to find it.
     */
    public static void savePcHeader(PCHeaderBean data) {
        if (null != data) {
            // String concatenation turns userId into its text form whatever its type; for example,
            // 42 becomes the file name "42".
            prefs.putString("" + data.userId, "pc_header_bean", GsonHolder.getGson().toJson(data));
        }
    }


    /**
     * A null userId becomes the file name "null" through string concatenation, so this reads that
     * file instead of failing.
     */
    public static PCHeaderBean getPcHeader(String userId) {
        String data = prefs.getString("" + userId, "pc_header_bean");
        return GsonHolder.getGson().fromJson(data, new TypeToken<PCHeaderBean>() {
        }.getType());
    }


    /**
     * Uses the same per-user file scheme as savePcHeader, with the key plan_state_data; null data
     * is ignored.
     */
    public static void savePlanEntranceState(PlanEntranceStateBean data, String userId) {
        if (null != data) {
            prefs.putString(userId + "", "plan_state_data", GsonHolder.getGson().toJson(data));
        }
    }


    public static PlanEntranceStateBean getPlanEntranceState(String userId) {
        String data = prefs.getString(userId + "", "plan_state_data");
        return GsonHolder.getGson().fromJson(data, new TypeToken<PlanEntranceStateBean>() {
        }.getType());
    }

    /**
     * Purchased and download counts both live in pc_user_center_file_ and read back as 0 when
     * unset.
     */
    public static void setPcPurchasedCount(int count) {
        prefs.putInt("pc_user_center_file_","pc_purchased_count",count);

    }

    public static int getPcPurchasedCount() {
        return prefs.getIntOr("pc_user_center_file_","pc_purchased_count",0);
    }

    public static void setPcDownloadCount(int count) {
        prefs.putInt("pc_user_center_file_","pc_download_count",count);
    }

    public static int getPcDownloadCount() {
        return prefs.getIntOr("pc_user_center_file_","pc_download_count",0);
    }

    /**
     * The getter for this score returns an empty string when no score has been saved.
     */
    public static void setPcListLatestTimelineScore(String score) {
        prefs.putString("pc_user_center_file_", "pc_list_latest_timeline_score", score);
    }

    public static String getPcListLatestTimelineScore() {
        return prefs.getStringOr("pc_user_center_file_","pc_list_latest_timeline_score","");
    }

    /** The latest score of the home subscribe list, read back by getHomeListLatestScore. */
    public static void saveSubscribeScore(String score) {
        prefs.putString("home_file", "home_list_latest_score", score);
    }

    /**
     * Returns null when saveSubscribeList has not stored anything yet.
     */
    public static List<SubscribeContent> getSubscribeList() {
        String data = prefs.getString("subscribe_file", "subscribe_content_list");
        return GsonHolder.getGson().fromJson(data, new TypeToken<List<SubscribeContent>>() {
        }.getType());
    }

    public static void saveSubscribeList(List<SubscribeContent> list) {
        if (null != list) {
            prefs.putString("subscribe_file", "subscribe_content_list", GsonHolder.getGson().toJson(list));
        }
    }

    /**
     * Returns an empty string until saveSubscribeScore has stored a score.
     */
    public static String getHomeListLatestScore() {
        return prefs.getStringOr("home_file","home_list_latest_score","");
    }

    public static void setSquareMySubscribeListLatestScore(String score) {
        prefs.putString("square_file", "square_my_subscribe_list_latest_score", score);
    }

    public static String getSquareMySubscribeListLatestScore() {
        return prefs.getStringOr("square_file","square_my_subscribe_list_latest_score","");
    }

    public static long getAlarmTime() {
        return prefs.getLongOr("alarm_file", "", 0L);
    }

    public static void setAlarmTime(long time) {
        prefs.putLong("alarm_file", "", time);
    }

    public static int getAlarmCount() {
        return prefs.getInt("alarm_file", "");
    }

    public static void setAlarmCount(int count) {
        prefs.putInt("alarm_file", "", count);
    }

    public static int getAlarmLevel() {
        return prefs.getInt("alarm_file", "");
    }

    public static void setAlarmLevel(int level) {
        prefs.putInt("alarm_file", "", level);
    }

    public static Set<String> getAlarmSet() {
        return prefs.getStringSet("alarm_file", "");
    }

    public static void setAlarmSet(Set<String> set) {
        prefs.putStringSet("alarm_file", "", set);
    }

    public static boolean isAlarmFlag() {
        return prefs.getBoolean("alarm_file", "");
    }

    public static void setAlarmFlag(boolean flag) {
        prefs.putBoolean("alarm_file", "", flag);
    }

    public static boolean isAlarmActive() {
        return prefs.getBoolean("alarm_file", "");
    }

    public static void setAlarmActive(boolean active) {
        prefs.putBoolean("alarm_file", "", active);
    }

    public static void setAlarmRepeat(int repeat) {
        prefs.putInt("alarm_file", "", repeat);
    }

    public static int getAlarmRepeat() {
        return prefs.getIntOr("alarm_file", "", 2);
    }

    public static void setAlarmMode(int mode) {
        prefs.putInt("alarm_file", "", mode);
    }

    public static int getAlarmMode() {
        return prefs.getIntOr("alarm_file", "", 0);
    }

    /**
     * Stores arbitrary JSON text per path in the js_bridge_info file, so each path has an
     * independent entry.
     */
    public static String getJsBridgeInfo(String path) {
        return prefs.getString("js_bridge_info", path);
    }

    public static void setJsBridgeInfo(String path, String jsonData) {
        prefs.putString("js_bridge_info", path, jsonData);
    }

    /**
     * Writes null for the given path instead of removing the key.
     */
    public static void clearJsBridgeInfo(String path){
        prefs.putString("js_bridge_info", path,null);
    }

    /**
     * The login_rule flags below are only ever set to true in this class; no method here resets
     * them.
     */
    public static void setLoginRuleAgreed() {
        prefs.putBoolean("login_rule", "login_rule_agree", true);
    }

    public static void setLoginRuleShowFlag() {
        prefs.putBoolean("login_rule", "login_rule_show_flag_1", true);
    }

    public static boolean isLoginRuleShowFlag() {
        return prefs.getBoolean("login_rule", "login_rule_show_flag_1");
    }

    public static boolean isPrivacyDialogShowed() {
        return prefs.getBoolean("login_rule", "privacy_dialog_showed");
    }

    public static void setPrivacyDialogShowed() {
        prefs.putBoolean("login_rule", "privacy_dialog_showed", true);
    }

    public static boolean isDoNetworkPrivacy() {
        return prefs.getBoolean("login_rule", "do_network_privacy");
    }

    public static void setDoNetworkPrivacy() {
        prefs.putBoolean("login_rule", "do_network_privacy", true);
    }


    public static boolean isHomePopPrivacyShowed() {
        return prefs.getBoolean("login_rule", "home_pop_privacy_showed");
    }

    public static void setHomePopPrivacyShowed() {
        prefs.putBoolean("login_rule", "home_pop_privacy_showed", true);
    }

    /**
     * Sets the plan key in the plan_sp file; nothing in this class reads it back.
     */
    public static void setPlanKey() {
        prefs.putBoolean("plan_sp", "plan_key", true);
    }

    /**
     * setTodayPlanDone and clearTodayPlanDone toggle the same flag, and isTodayPlanDone reads it
     * with a false default.
     */
    public static void setTodayPlanDone() {
        prefs.putBoolean("plan_sp", "plan_today_plan_done_key", true);

    }


    public static void clearTodayPlanDone() {
        prefs.putBoolean("plan_sp", "plan_today_plan_done_key", false);
    }

    public static boolean isTodayPlanDone() {
        return prefs.getBooleanOr("plan_sp", "plan_today_plan_done_key", false);
    }

    /**
     * Records today's date string from TimeFormatUtil so that isTodayPlanDoneToday can compare
     * against it.
     */
    public static void saveTodayPlanDoneDate() {
        String today = TimeFormatUtil.formatNow("");
        prefs.putString("plan_sp", "plan_show_today_plan_done_key", today);
    }

    public static void clearDtlDefaultMaskFirstSee() {
        prefs.putBoolean("plan_sp", "plan_dtl_default_mask_first_see", false);
    }

    public static void setPlanTimeMaskPop(boolean flag) {
        prefs.putBoolean("plan_sp", "plan_time_mask_pop", flag);
    }

    public static void clearDtlDefaultMask() {
        prefs.putBoolean("plan_sp", "plan_dtl_default_mask", false);
    }

    public static void setNewPlanGuidePlan(String cid) {
        prefs.putString("plan_sp", "new_plan_guide_plan", cid);
    }

    public static String getNewPlanGuidePlan() {
        return prefs.getString("plan_sp", "new_plan_guide_plan");
    }

    /**
     * True only when a date has been saved and it equals today's string exactly, so a value from
     * any earlier day, or no value at all, gives false.
     */
    public static boolean isTodayPlanDoneToday() {
        String today = TimeFormatUtil.formatNow("");
        String showDate = prefs.getString("plan_sp", "plan_show_today_plan_done_key");
        boolean showed = !TextUtils.isEmpty(showDate) && today.compareTo(showDate) == 0;
        return showed;
    }

    /**
     * Stores today's date, which turns isHomeAutoRefreshExpired false for the rest of that day.
     */
    public static void saveHomeAutoRefreshDate() {
        String today = TimeFormatUtil.formatNow("");
        prefs.putStringAsync("home_file", "home_auto_refresh_date", today);
    }

    /**
     * True whenever the stored date differs from today, including when no date was ever saved.
     * TextUtils.equals treats a null against a value as unequal.
     */
    public static boolean isHomeAutoRefreshExpired() {
        String today = TimeFormatUtil.formatNow("");
        String last = prefs.getString("home_file", "home_auto_refresh_date");
        return !TextUtils.equals(today, last);
    }

    /**
     * Overwrites the saved date so the next isHomeAutoRefreshExpired call reports expired.
     */
    public static void clearHomeAutoRefreshDate() {
        prefs.putStringAsync("home_file", "home_auto_refresh_date", "");
    }

    /**
     * True when saveOpenFmDay has not run on the current date, including when it has never run.
     */
    public static boolean isOpenFmDayChanged(){
        String today = TimeFormatUtil.formatNow("");
        String last = prefs.getString("open_fm_file", "open_fm_open_day");
        return !TextUtils.equals(today, last);
    }

    public static void saveOpenFmDay(){
        String today = TimeFormatUtil.formatNow("");
        prefs.putString("open_fm_file", "open_fm_open_day",today);
    }

    /**
     * Stores the tab id in open_fm_file, so clearOpenFm also drops it.
     */
    public static void setOpenFmTabId(int od){
        prefs.putInt("open_fm_file", "open_fm_tab_id",od);
    }

    public static int getOpenFmTabId(){
        return prefs.getInt("open_fm_file", "open_fm_tab_id");
    }

    /**
     * Serialized and written with putStringAsync; null input is ignored.
     */
    public static void saveHeaderFuncList(List<HeaderFuncBean> funcList) {
        if (null != funcList) {
            prefs.putStringAsync("home_file", "home_header_func_key", GsonHolder.getGson().toJson(funcList));
        }
    }


    /**
     * Returns a new ArrayList that is empty when nothing usable is stored. Any parse error is
     * logged and swallowed.
     */
    public static ArrayList<HeaderFuncBean> getHeaderFuncList() {
        ArrayList<HeaderFuncBean> listData = new ArrayList<HeaderFuncBean>();
        try {
            String data = prefs.getString("home_file", "home_header_func_key");
            if (!TextUtils.isEmpty(data)) {
                ArrayList<HeaderFuncBean> temp = GsonHolder.getGson().fromJson(data, new TypeToken<ArrayList<HeaderFuncBean>>() {
                }.getType());
                if (!CollectionUtils2.isEmpty(temp)) {
                    listData.addAll(temp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listData;
    }


    /**
     * Flags are kept per function id; fid 7 uses key home_header_func_new_7, so ids must stay
     * stable between saves and reads.
     */
    public static void setHeaderFuncNew(int fid, boolean isShow) {
        prefs.putBoolean("home_file", "home_header_func_new_" + fid, isShow);
    }

    public static boolean isHeaderFuncNew(int fid) {
        return prefs.getBooleanOr("home_file", "home_header_func_new_" + fid, false);
    }

    public static void setHeaderFuncHot(int fid, boolean isShow) {
        prefs.putBoolean("home_file", "home_header_func_hot_" + fid, isShow);
    }

    public static boolean isHeaderFuncHot(int fid) {
        return prefs.getBooleanOr("home_file", "home_header_func_hot_" + fid, false);
    }

    /**
     * Clears the whole open_fm_file, dropping the saved day and tab id together. clearOpenFmPop
     * clears the separate pop file.
     */
    public static void clearOpenFm(){
        prefs.clearAsync("open_fm_file");
    }

    public static void setOpenFmUpdateTip() {
        prefs.putBoolean("open_fm_pop_file", "open_fm_update_tip", true);
    }

    public static boolean isOpenFmUpdateTip() {
        return prefs.getBoolean("open_fm_pop_file", "open_fm_update_tip");
    }

    public static void setOpenFmScroll() {
        prefs.putBoolean("open_fm_pop_file", "open_fm_scroll", true);
    }

    public static boolean isOpenFmScroll() {
        return prefs.getBoolean("open_fm_pop_file", "open_fm_scroll");
    }

    public static void clearOpenFmPop(){
        prefs.clear("open_fm_pop_file");
    }

    /**
     * The key includes the current user id from LoginUserInfo, so getPlanStudyInfo only sees the
     * entry of whoever is logged in when it is called.
     */
    public static void savePlanStudyInfo(PlanStateBean info) {
        if (null != info) {
            prefs.putString("plan_file", "plan_study_info" + LoginUserInfo.getUserId(), GsonHolder.getGson().toJson(info));
        }
    }


    /**
     * Returns null early for empty data; otherwise Gson parses the stored PlanStateBean.
     */
    public static PlanStateBean getPlanStudyInfo() {
        String data = prefs.getString("plan_file", "plan_study_info" + LoginUserInfo.getUserId());
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonHolder.getGson().fromJson(data, PlanStateBean.class);
    }

    /**
     * The key ends with the given key string, so each guide mask has its own flag.
     */
    public static void setGuideFuncMask(String key, boolean isShow) {
        prefs.putBoolean("guide", "guide_v_8_0_x_func_mask_" + key, isShow);
    }

    /**
     * The flag has a fixed key that includes a version label, and isStudyCenterTabMask reads it
     * with a false default.
     */
    public static void setStudyCenterTabMask(boolean isShow){
        prefs.putBoolean("guide", "guide_study_center_tab_mask_9.6.0", isShow);
    }

    public static boolean isStudyCenterTabMask(){
        return prefs.getBooleanOr("guide", "guide_study_center_tab_mask_9.6.0",false);
    }

    public static boolean isCommunityPubMask() {
        return prefs.getBooleanOr("guide", "guide_community_pub_mask", false);
    }

    public static void setCommunityPubMask(boolean isShow) {
        prefs.putBoolean("guide", "guide_community_pub_mask", isShow);
    }

    public static void setDebugUrl(String url) {
        prefs.putString("debug_file", "debug_url", url);
    }

    public static String getDebugUrl() {
        return prefs.getString("debug_file", "debug_url");
    }

    /**
     * Stores even a null list, as Gson's text null. getShowedMedalList returns null both for empty
     * data and for that text.
     */
    public static void saveShowedMedalList(List<MedalBean> data){
        prefs.putString("medal_time_", "showed_medal_list", GsonHolder.getGson().toJson(data));
    }

    public static List<MedalBean> getShowedMedalList(){
        String data = prefs.getString("medal_time_", "showed_medal_list");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonHolder.getGson().fromJson(data, new TypeToken<List<MedalBean>>(){}.getType());
    }

    public static void saveSysMedalList(List<MedalBean> data){
        prefs.putString("medal_time_", "sys_medal_list", GsonHolder.getGson().toJson(data));
    }

    public static List<MedalBean> getSysMedalList(){
        String data = prefs.getString("medal_time_", "sys_medal_list");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return GsonHolder.getGson().fromJson(data, new TypeToken<List<MedalBean>>(){}.getType());
    }

    //推送设置
    public static void setPushSettingData(String data) {
        // The key ends with the logged-in user id, so each account keeps its own push settings
        // string.
        prefs.putString("push_setting", "push_setting_data" + LoginUserInfo.getUserId(), data);
    }

    /**
     * Returns an empty string when the current user has no saved settings.
     */
    public static String getPushSettingData() {
        return prefs.getStringOr("push_setting", "push_setting_data" + LoginUserInfo.getUserId(), "");
    }

    /**
     * 关闭时弹窗提醒
     *
     * @param show
     */
    public static void setPushSettingCloseTip(boolean show) {
        prefs.putBoolean("push_setting", "push_setting_close_tip", show);
    }

    public static boolean isPushSettingCloseTip() {
        return prefs.getBoolean("push_setting", "push_setting_close_tip");
    }

    /**
     * 不再显示系统通知总開關關闭弹窗
     *
     * @param never
     */
    public static void setPushSysSettingTipNever(boolean never) {
        prefs.putBoolean("push_setting", "push_sys_setting_tip_never", never);
    }

    public static boolean isPushSysSettingTipNever() {
        return prefs.getBoolean("push_setting", "push_sys_setting_tip_never");
    }

    /**
     * 每次弹出系统通知总開關關闭弹窗
     */
    public static void savePushSysSettingTipDate() {
        // Stores today's date, from which isPushSysSettingTipExpired counts the days.
        String today = TimeFormatUtil.formatNow("");
        prefs.putString("push_setting", "push_sys_setting_tip_date", today);
    }

    /**
     * Empties the saved date, which makes isPushSysSettingTipExpired report expired on its next
     * call.
     */
    public static void clearPushSysSettingTipDate() {
        prefs.putString("push_setting", "push_sys_setting_tip_date", "");
    }

    /**
     * 系统通知总開關关闭是否过期
     *
     * @return 超过7天重新弹窗
     */
    public static boolean isPushSysSettingTipExpired() {
        // Treats a missing date as expired and does not store one here, so the result stays true
        // until savePushSysSettingTipDate runs.
        String today = TimeFormatUtil.formatNow("");
        String last = prefs.getString("push_setting", "push_sys_setting_tip_date");
        boolean expired = true;
        if (!TextUtils.isEmpty(last)) {
            // Example: a saved date 10 days back gives true and stores today, so a second call on
            // the same day finds 0 days and gives false. Any span of 7 days or fewer gives false
            // and leaves the saved date unchanged.
            int days = TimeFormatUtil.daysBetween(last, today, "");
            if (days > 7) {
                savePushSysSettingTipDate();
            }
            expired = days > 7;
        }
        return expired;
    }

    /**
     * Stores the hot question list as JSON; null is ignored, and getClassBreakHotList returns null
     * when nothing is stored.
     */
    public static void saveClassBreakHotList(List<QstnBean> list) {
        if (null != list) {
            prefs.putString("classbreak_hot", "classbreak_hot_list", GsonHolder.getGson().toJson(list));
        }
    }

    public static List<QstnBean> getClassBreakHotList() {
        String data = prefs.getString("classbreak_hot", "classbreak_hot_list");
        return GsonHolder.getGson().fromJson(data, new TypeToken<List<QstnBean>>() {
        }.getType());
    }

    public static void saveCommunityHotList(List<QstnItemBean> list) {
        if (null != list) {
            prefs.putString("community_hot", "community_hot_list", GsonHolder.getGson().toJson(list));
        }
    }

    //绑定微信
    public static void setWeixinAccountSynced(String mail) {
        // Marks one mail address as synced by storing a fixed marker under a key that ends with
        // that address.
        prefs.putString("weixin_account_sync", "weixin_account_sync_status" + mail, "sync_ok");
    }

    //购买课程缓存数据
    public static void savePayCourseList(List<CourseInfoBean> list, int key) {
        // Keeps one list per int key; for example, key 3 is stored as pay_course_list3.
        // getPayCourseList returns null for a key never saved.
        if (null != list) {
            prefs.putString("pay_course", "pay_course_list" + key, GsonHolder.getGson().toJson(list));
        }
    }

    public static List<CourseInfoBean> getPayCourseList(int key) {
        String data = prefs.getString("pay_course", "pay_course_list" + key);
        return GsonHolder.getGson().fromJson(data, new TypeToken<List<CourseInfoBean>>() {
        }.getType());
    }


    public static boolean isCoinTipShown() {
        return prefs.getBoolean("", "coin_tip_status");
    }

    /**
     * The key joins a prefix, the current user id and fid; for example, user 5 and fid a1 give
     * training_tip_time5a1. The value stored is the current time in milliseconds.
     */
    public static void setTrainingTipTime(String fid) {

        StringBuffer sb = new StringBuffer();
        sb.append("training_tip_time").append(LoginUserInfo.getUserId()).append(fid);

        prefs.putLong("training_tip", sb.toString(), System.currentTimeMillis());
    }

    /**
     * Returns true when setTrainingTipTime ran earlier on the same day for this user and fid. With
     * no saved time, the 0 default is a millisecond time on a day long past, so the result is
     * false.
     */
    public static boolean isTrainingTipExpired(String fid) {
        StringBuffer sb = new StringBuffer();
        sb.append("training_tip_time").append(LoginUserInfo.getUserId()).append(fid);

        if (TimeUtil.isSameDay(System.currentTimeMillis(), prefs.getLongOr("training_tip", sb.toString(), 0))) {
            return true;
        }
        return false;
    }

    /**
     * The key is built from the TipType's string form, so each type keeps its own timestamp.
     */
    public static void setPushTipTime(PushSwitchHelper.TipType type) {

        StringBuffer sb = new StringBuffer();
        sb.append("push_tip_time").append(type);

        prefs.putLong("", sb.toString(), System.currentTimeMillis());
    }

    /**
     * Returns 0 when no time has been saved for this type.
     */
    public static long getPushTipTime(PushSwitchHelper.TipType type){
        StringBuffer sb = new StringBuffer();
        sb.append("push_tip_time").append(type);

        return prefs.getLongOr("", sb.toString(), 0);
    }

    @Deprecated
    public static void savePayRecommendCourseList(List<PayRecModuleBean> list) {
        if (null != list) {
            prefs.putString("pay_course", "pay_recommend_course_list", GsonHolder.getGson().toJson(list));
        }
    }

    @Deprecated
    public static List<PayRecModuleBean> getPayRecommendCourseList() {
        String data = prefs.getString("pay_course", "pay_recommend_course_list");
        return GsonHolder.getGson().fromJson(data, new TypeToken<List<PayRecModuleBean>>() {
        }.getType());
    }

    /**
     * Looks up one record in a map stored as a single JSON object keyed by pid. Returns null for
     * missing data, a missing pid or any parse error.
     */
    @Deprecated
    public static PayCoursePlayBean getPayCoursePlayRecord(String pid) {
        String data = prefs.getString("pay_course", "pay_course_play_record");
        try {
            if (!TextUtils.isEmpty(data)) {
                HashMap<String, PayCoursePlayBean> map = GsonHolder.getGson().fromJson(data, new TypeToken<HashMap<String, PayCoursePlayBean>>() {
                }.getType());
                if (map == null) {
                    return null;
                } else {
                    return map.get(pid);
                }

            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Rewrites the whole stored map: it parses it, replaces the entry for cid (or removes it when
     * bean is null) and writes the map back. If parsing throws, nothing is written and the stored
     * map stays as it was.
     */
    @Deprecated
    public static void savePayCourseBuyRecord(PayCourseBuyBean bean, String cid) {
        String data = prefs.getString("pay_course", "pay_course_buy_record");
        try {
            HashMap<String, PayCourseBuyBean> map = GsonHolder.getGson().fromJson(data, new TypeToken<HashMap<String, PayCourseBuyBean>>() {
            }.getType());
            // A missing or empty stored string parses to null, so the first save starts from an
            // empty map.
            if (map == null) {
                map = new HashMap<>();
            }
            if (bean != null) {
                map.remove(cid);
                map.put(cid, bean);
            } else {
                map.remove(cid);
            }
            prefs.putString("pay_course", "pay_course_buy_record", new Gson().toJson(map));
        } catch (Exception e) {
        }
    }

    /**
     * Reads the map written by savePayCourseBuyRecord and returns the entry for cid. Returns null
     * for empty data, a missing cid or a parse error.
     */
    @Deprecated
    public static PayCourseBuyBean getPayCourseBuyRecord(String cid) {
        String data = prefs.getString("pay_course", "pay_course_buy_record");
        if (TextUtils.isEmpty(data)) return null;
        try {
            HashMap<String, PayCourseBuyBean> map = new Gson().fromJson(data, new TypeToken<HashMap<String, PayCourseBuyBean>>() {
            }.getType());
            if (map == null) return null;
            return map.get(cid);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 订单教程显示判定
     */
    public static void setCourseMenuGuideShown() {
        prefs.putBoolean("pc_file_me", "course_menue_guide_show", true);
    }

    public static boolean isCourseMenuGuideShown() {
        return prefs.getBoolean("pc_file_me", "course_menue_guide_show");
    }

    /**
     * Stores the string as given; the getter falls back to an empty string.
     */
    public static void setChargeAccountKey(String data) {
        prefs.putString("chage_account_close", "chage_account_key", data);
    }

    public static String getChargeAccountKey() {
        return prefs.getStringOr("chage_account_close", "chage_account_key", "");
    }

    /**
     * Returns an empty string when no ad city has been stored.
     */
    public static String getAdCity() {
        return prefs.getStringOr("AD_LOCATION", "ad_city", "");
    }




    //--------------------------------------------------------------------------------------------
    @Deprecated
    public static String indexNavigateKey = "index_navigate";

    /**
     * Public and non-final, so assigning a new value sends both saveClassifyData and
     * getClassifyData to another key.
     */
    public static String classifyDataKey = "classify_data";




    public static void saveClassifyData(String data) {
        prefs.putString("classify", classifyDataKey, data);
    }

    public static String getClassifyData() {
        return prefs.getString("classify", classifyDataKey);
    }

    public static void saveHomeColumn(String data) {
        prefs.putString("home_file", "home_column_key_980", data);
    }

    public static String getHomeColumn() {
        return prefs.getString("home_file", "home_column_key_980");
    }

    /**
     * Stores the login type in user_account next to the last login account.
     */
    public static void setUserLoginType(int loginType){
        prefs.putInt("user_account", "user_login_type", loginType);
    }

    /**
     * Returns -1 when no login type has been stored.
     */
    public static int getUserLoginType(){
        return prefs.getIntOr("user_account", "user_login_type", -1);
    }

    public static void setLastLoginAccount(String account){
        prefs.putString("user_account", "last_login_account", account);
    }

    public static void setShowBuyPoint(boolean showBuyPoint) {
        prefs.putBoolean("pc_user_center_file_", "show_buy_point", showBuyPoint);
    }

    /**
     * Each push provider's id has its own key in push_setting, and each matching getter returns an
     * empty string when that id is unset.
     */
    public static void setGtPushId(String pushId) {
        prefs.putString("push_setting", "gt_push_id", pushId);
    }

    public static String getGtPushId() {
        return prefs.getStringOr("push_setting", "gt_push_id", "");
    }

    public static void setMzPushId(String pushId) {
        prefs.putString("push_setting", "mz_push_id", pushId);
    }

    public static String getMzPushId() {
        return prefs.getStringOr("push_setting", "mz_push_id", "");
    }

    public static void setXmPushId(String pushId) {
        prefs.putString("push_setting", "xm_push_id", pushId);
    }

    public static String getXmPushId() {
        return prefs.getStringOr("push_setting", "xm_push_id", "");
    }

    public static void setHwPushId(String pushId) {
        prefs.putString("push_setting", "hw_push_id", pushId);
    }

    public static String getHwPushId() {
        return prefs.getStringOr("push_setting", "hw_push_id", "");
    }

    public static void setOppoPushId(String pushId) {
        prefs.putString("push_setting", "oppo_push_id", pushId);
    }

    public static String getOppoPushId() {
        return prefs.getStringOr("push_setting", "oppo_push_id", "");
    }

    public static void setVivoPushId(String pushId) {
        prefs.putString("push_setting", "vivo_push_id", pushId);
    }

    public static String getVivoPushId() {
        return prefs.getStringOr("push_setting", "vivo_push_id", "");
    }

    public static void setPushChannelType(String channelType) {
        prefs.putString("push_setting", "push_channel_type", channelType);
    }

    /**
     * Falls back to CHANNEL_GT when no channel type has been saved.
     */
    public static String getPushChannelType() {
        return prefs.getStringOr("push_setting", "push_channel_type", "CHANNEL_GT");
    }

    public static String getPinTimeRefresh() {
        return prefs.getStringOr("constants_file", "pin_time_refresh", "");
    }

    public static void setPinTimeRefresh(String data) {
        prefs.putString("constants_file", "pin_time_refresh", data);
    }

    public static String getSignin() {
        return prefs.getString("home_file", "signin");
    }

    public static void setSignin(String data) {
        prefs.putString("home_file", "signin", data);
    }

    public static void setNewYearTipsShow(String data) {
        prefs.putString("home_file", "new_year_tips_show", data);
    }

    public static String getNewYearTipsShow() {
        return prefs.getString("home_file", "new_year_tips_show");
    }

    //每天显示一次运营弹窗提醒
    public static void saveShowOperatePopDate() {
        // Stores today's date, which isShowOperatePopToday compares against.
        prefs.putString("home_file", "show_operate_pop_date", TimeFormatUtil.formatNow(""));
    }

    /**
     * True only when the stored date equals today's string, so the popup counts as shown for the
     * rest of that date.
     */
    public static boolean isShowOperatePopToday() {
        String today = TimeFormatUtil.formatNow("");
        String showData = prefs.getString("home_file", "show_operate_pop_date");
        boolean showed = !TextUtils.isEmpty(showData) && today.compareTo(showData) == 0;
        return showed;
    }

    /**
     * Stores an already serialized list string, which getShowOperatePopList parses as a JSON array
     * of strings.
     */
    public static void setShowOperatePopList(String list) {
        prefs.putString("home_file", "show_operate_pop.list", list);
    }

    public static void clearPlanAnimationDate() {
        prefs.putString("plan_file", "plan_animation_date", "");
    }

    /**
     * Returns a fresh list, empty when nothing is stored, holding a copy of the parsed entries
     * otherwise.
     */
    public static List<String> getShowOperatePopList() {
        List<String> listData = new ArrayList<String>();
        String strDate = prefs.getString("home_file", "show_operate_pop.list");
        if (!TextUtils.isEmpty(strDate)) {
            List<String> temp = new Gson().fromJson(strDate, new TypeToken<List<String>>() {
            }.getType());
            if (temp != null) {
                listData.addAll(temp);
            }
        }
        return listData;
    }

    /**
     * Compares the date strings lexicographically and is true only when today's string sorts after
     * the one saved by saveLastOpenDate.
     */
    public static boolean isNewDaySinceLastOpen() {
        String today = TimeFormatUtil.formatNow("");
        String lastOpenDay = prefs.getString("home_file", "last_open_date");
        return today.compareTo(lastOpenDay) > 0;
    }

    public static void saveLastOpenDate() {
        prefs.putString("home_file", "last_open_date", TimeFormatUtil.formatNow(""));
    }

    public static String getAppStartupDate() {
        return prefs.getString("home_file", "APP_STARTUP_DATE");
    }

    public static void saveAppStartupDate() {
        prefs.putString("home_file", "APP_STARTUP_DATE", TimeFormatUtil.formatNow(""));
    }

    /**
     * Badge flags are kept per category, with a false default until setHmTopBadgeShown stores a
     * value.
     */
    public static boolean isHmTopBadgeShown(int category) {
        return prefs.getBooleanOr("home_file", "key_hm_top_badge_" + category, false);
    }

    public static void setHmTopBadgeShown(int category, boolean shown) {
        prefs.putBoolean("home_file", "key_hm_top_badge_" + category, shown);
    }

    /**
     * Stores the message read state; getStoreMessageState reads it back with a -1 default.
     */
    public static void setStoreMessageState(int state) {
        prefs.putInt("message_comment_read_state",
                "store_show_message_state_key", state);
    }

    /**
     * Returns -1 when no state has been stored.
     */
    public static int getStoreMessageState() {
        return prefs.getIntOr("message_comment_read_state",
                "store_show_message_state_key", -1);
    }

    /**
     * Draft text for ideas and questions is kept under separate keys, so saving one never
     * overwrites the other.
     */
    public static void setIdeaContentSaved(String content) {
        prefs.putString("home_file", "idea_content_saved", content);
    }

    public static void setQstnContentSaved(String content) {
        prefs.putString("home_file", "qstn_content_saved", content);
    }

    public static String getIdeaContentSaved() {
        return prefs.getString("home_file", "idea_content_saved");
    }

    public static String getQstnContentSaved() {
        return prefs.getString("home_file", "qstn_content_saved");
    }


    /**
     * Stores the function icon list as JSON; null is ignored, but an empty list replaces the
     * stored one.
     */
    public static void saveFunctionIcons(List<FunctionBean> list) {
        if (null != list) {
            prefs.putString("home_file", "home_function_icons", GsonHolder.getGson().toJson(list));
        }
    }

    /**
     * Returns a new list that is empty when nothing is stored or parsing fails.
     */
    public static List<FunctionBean> getFunctionIcons() {
        String functionStr = prefs.getString("home_file", "home_function_icons");
        List<FunctionBean> listData = new ArrayList<FunctionBean>();
        if (!TextUtils.isEmpty(functionStr)) {
            try {
                List<FunctionBean> temp = GsonHolder.getGson().fromJson(functionStr, new TypeToken<List<FunctionBean>>() {
                }.getType());
                if (temp != null && !temp.isEmpty()) {
                    listData.addAll(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listData;
    }

    /**
     * Each function id gets its own shown flag, for example home_function_new_showed_3 for fid 3.
     */
    public static void setFunctionNewShowed(int fid, boolean show) {
        prefs.putBoolean("home_file", "home_function_new_showed_" + fid, show);
    }

    public static boolean isFunctionNewShowed(int fid) {
        return prefs.getBooleanOr("home_file", "home_function_new_showed_" + fid, false);
    }

    /**
     * Stores the plan recommendation menus as JSON; getPlanRecMenus returns a new list, empty on
     * missing or bad data.
     */
    public static void savePlanRecMenus(List<TopCourseListBean> list) {
        if (null != list) {
            prefs.putString("home_file", "home_plan_rec_menus", GsonHolder.getGson().toJson(list));
        }
    }

    public static List<TopCourseListBean> getPlanRecMenus() {
        String planStr = prefs.getString("home_file", "home_plan_rec_menus");
        List<TopCourseListBean> listData = new ArrayList<TopCourseListBean>();
        if (!TextUtils.isEmpty(planStr)) {
            try {
                List<TopCourseListBean> temp = GsonHolder.getGson().fromJson(planStr, new TypeToken<List<TopCourseListBean>>() {
                }.getType());
                if (temp != null && !temp.isEmpty()) {
                    listData.addAll(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listData;
    }

    //save the app version the user chose to ignore
    public static void setIgnoredVersion(String version) {
        // An empty version is ignored, so this cannot clear an ignored version once one is set.
        if (!TextUtils.isEmpty(version)) {
            prefs.putString("update_info", "ignore_version", version);
        }
    }

    //return the app version the user chose to ignore
    public static String getIgnoredVersion() {
        return prefs.getString("update_info", "ignore_version");
    }

    public static void setSdcardMediaListShown() {
        prefs.putBoolean("sdcard_media", "sdcard_media_list", true);
    }

    public static boolean isSdcardMediaListShown() {
        return prefs.getBoolean("sdcard_media", "sdcard_media_list");
    }

    /**
     * Only a non-empty list replaces the stored blacklist.
     */
    public static void saveAdSchemeBlackList(List<AppInfoBean> list) {
        if (null != list && !list.isEmpty()) {
            prefs.putString("ad_scheme_file", "ad_scheme_black_list", GsonHolder.getGson().toJson(list));
        }

    }

    /**
     * Returns a new list, empty when no blacklist has been saved or the text cannot be parsed.
     */
    public static List<AppInfoBean> getAdSchemeBlackList() {
        String functionStr = prefs.getString("ad_scheme_file", "ad_scheme_black_list");
        List<AppInfoBean> listData = new ArrayList<>();
        if (!TextUtils.isEmpty(functionStr)) {
            try {
                List<AppInfoBean> temp = GsonHolder.getGson().fromJson(functionStr, new TypeToken<List<AppInfoBean>>() {
                }.getType());
                if (temp != null && !temp.isEmpty()) {
                    listData.addAll(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listData;
    }

    /**
     * Stores the keyboard height in device_info_file.
     */
    public static void setKeyboardHeight(int searchHeight) {
        prefs.putInt("device_info_file", "key_keyboard_height", searchHeight);
    }

    public static void setGuideTabBadge860(boolean isShow) {
        prefs.putBoolean("guide", "guide_tab_badge_badge_860", isShow);
    }

    public static boolean isGuideTabBadge860() {
        return prefs.getBooleanOr("guide", "guide_tab_badge_badge_860", false);
    }

    public static void setGuideTabStudyCenterBadge(boolean isShow) {
        prefs.putBoolean("guide", "guide_tab_study_center_badge", isShow);
    }

    public static boolean isGuideTabStudyCenterBadge() {
        return prefs.getBooleanOr("guide", "guide_tab_study_center_badge", false);
    }

    /**
     * Counts are keyed by category inside square_group_count. An empty category is never written,
     * and getGroupContentCount returns 0 for it without reading.
     */
    public static void saveGroupContentCount(String category, int count) {
        if (!TextUtil.isEmpty(category)) {
            prefs.putInt("square_group_count", category, count);
        }
    }

    public static int getGroupContentCount(String category) {
        if (!TextUtil.isEmpty(category)) {
            return prefs.getInt("square_group_count", category);
        }
        return 0;
    }

    /**
     * Holds the number of times the guide was shown as an int, not a boolean flag.
     */
    public static void setCommunityTopRightGuide(int shownTimes){
        prefs.putInt("guide", "community_topright_guide",shownTimes);
    }

    public static int getCommunityTopRightGuide(){
        return prefs.getInt("guide", "community_topright_guide");
    }

    /**
     * Stores the tip as JSON, null included. getCommunityPublishGuide returns null only for an
     * empty stored string.
     */
    public static void saveCommunityPublishGuide(GuidePublishBean tip){
        prefs.putString("guide","community_publish_guide", GsonHolder.getGson().toJson(tip));
    }

    public static GuidePublishBean getCommunityPublishGuide(){
        String info = prefs.getString("guide", "community_publish_guide");
        if (!TextUtil.isEmpty(info)){
            return GsonHolder.getGson().fromJson(info, GuidePublishBean.class);
        }
        return null;
    }

    public static void setCommunityPublishGuideDay(int day){
        prefs.putInt("guide", "community_publish_guide_day",day);
    }

    public static int getCommunityPublishGuideDay(){
        return prefs.getInt("guide", "community_publish_guide_day");
    }

    //签到积分提示弹窗
    public static void setSignInPointDialog(boolean show) {
        prefs.putBoolean("SIGNIN_FILE", "SIGNIN_POINT_DIALOG", show);
    }

    public static boolean isSignInPointDialog() {
        return prefs.getBoolean("SIGNIN_FILE", "SIGNIN_POINT_DIALOG");
    }

    /**
     * Stores the last close time as a long; the getter returns 0 when none is saved.
     */
    public static void setSignInPopLastCloseTime(long time) {
        prefs.putLong("SIGNIN_FILE", "SIGNIN_POP_LAST_CLOSE_TIME", time);
    }

    public static long getSignInPopLastCloseTime() {
        return prefs.getLongOr("SIGNIN_FILE", "SIGNIN_POP_LAST_CLOSE_TIME", 0);
    }

    public static void setAdStrategy(String data) {
        prefs.putString("AD_FILE", "AD_STRATEGY", data);
    }

    public static String getAdStrategy() {
        return prefs.getString("AD_FILE", "AD_STRATEGY");
    }

    /**
     * Writes even when the list is null (Gson produces the text null), which getAbTestList then
     * parses back to null.
     */
    public static void saveAbTestList(List<AbTestBean> list) {
        prefs.putString("file_ab_test", "key_ab_test_bean", GsonHolder.getGson().toJson(list));
    }

    /**
     * Starts from an empty list, and on a parse error that empty list is what gets returned.
     */
    public static List<AbTestBean> getAbTestList() {
        String value = prefs.getString("file_ab_test", "key_ab_test_bean");
        List<AbTestBean> listData = new ArrayList<AbTestBean>();
        try {
            // A null stored value is replaced by an empty JSON array text, so Gson yields an empty
            // list rather than null.
            if (value == null) {
                value = new JSONArray().toString();
            }
            listData = GsonHolder.getGson().fromJson(value, new TypeToken<List<AbTestBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listData;
    }

    /**
     * isScTargetDiscussTipExpand defaults to true, so the tip shows expanded until this stores
     * false; no method here sets it back to true.
     */
    public static void setScTargetDiscussTipCollapsed(){
        prefs.putBoolean("sc_file", "sc_target_discuss_tip_expand",false);
    }

    public static boolean isScTargetDiscussTipExpand(){
        return prefs.getBooleanOr("sc_file", "sc_target_discuss_tip_expand",true);
    }

    /**
     * The bubble counts as shown (default true) until this stores false, and nothing here turns it
     * back on.
     */
    public static void setScJoinGroupBubbleHidden(){
        prefs.putBoolean("sc_file", "sc_show_join_group_bubble",false);
    }

    public static boolean isScJoinGroupBubbleShown(){
        return prefs.getBooleanOr("sc_file", "sc_show_join_group_bubble",true);
    }

    public static void setScFlag() {
        prefs.putBoolean("sc_file", "", true);
    }

    public static boolean isScFlag() {
        return prefs.getBooleanOr("sc_file", "", false);
    }

    public static boolean isScSplashGuideShowed(){
        return prefs.getBooleanOr("sc_file", "SC_SPLASH_GUIDE_SHOWED", false);
    }

    public static void setScSplashGuideShowed(){
        prefs.putBoolean("sc_file", "SC_SPLASH_GUIDE_SHOWED", true);
    }


    /**
     * Returns the stored direction ids string, or an empty string when none is saved.
     */
    public static String getScGuideDirectionIds(){
        return prefs.getStringOr("sc_file", "SC_GUIDE_DIRECTION_IDS", "");
    }

    public static void setScGuideDirectionIds(String ids){
        prefs.putString("sc_file", "SC_GUIDE_DIRECTION_IDS", ids);
    }

    public static boolean isScShowedColumnPhase(){
        return prefs.getBooleanOr("sc_file", "SC_SHOWED_COLUMN_PHASE", false);
    }

    public static void setScShowedColumnPhase(boolean showed){
        prefs.putBoolean("sc_file", "SC_SHOWED_COLUMN_PHASE", showed);
    }


    /**
     * Returns 0 when no time has been saved; the value is whatever long the caller passed to the
     * setter.
     */
    public static long getScLastShowColumnDirectionTime(){
        return prefs.getLongOr("sc_file", "SC_LAST_SHOW_COLUMN_DIRECTION_TIME", 0L);
    }

    public static void setScLastShowColumnDirectionTime(long time){
        prefs.putLong("sc_file", "SC_LAST_SHOW_COLUMN_DIRECTION_TIME", time);
    }

    public static String getScGuidePhase(){
        return prefs.getStringOr("sc_file", "SC_GUIDE_PHASE", "");
    }

    public static void setScGuidePhase(String guidePhase){
        prefs.putString("sc_file", "SC_GUIDE_PHASE", guidePhase);
    }

    public static void setGuideScHomeStep3(boolean isShow){
        prefs.putBoolean("guide","guide_sc_home_step_3",isShow);
    }

    public static boolean isGuideScHomeStep3(){
        return prefs.getBooleanOr("guide","guide_sc_home_step_3",false);
    }

    /**
     * Returns null when unset, rather than an empty string.
     */
    public static String getActivityTips(){
        return prefs.getStringOr("sc_file", "ACTIVITY_TIPS",null);
    }

    public static void setActivityTips(String info) {
        prefs.putString("sc_file", "ACTIVITY_TIPS",info);
    }

    /**
     * Stores a long in the login_rule file beside the privacy flags; the getter returns 0 when
     * unset.
     */
    public static void setFirstShowLegalTime(long time) {
        prefs.putLong("login_rule","first_show_legal_time", time);
    }

    public static long getFirstShowLegalTime() {
        return prefs.getLongOr("login_rule","first_show_legal_time", 0);
    }

    public static void setScHmBottomTips(String info){
        prefs.putString("sc_file", "SC_HM_BOTTOM_TIPS",info);
    }

    public static String getScHmBottomTips(){
        return prefs.getString("sc_file", "SC_HM_BOTTOM_TIPS");
    }

    /**
     * Both note tips read false until their matching ...Shown setter stores true.
     */
    public static boolean isScFvNoteTips(){
        return prefs.getBooleanOr("sc_file", "SC_FV_NOTE_TIPS",false);
    }

    public static void setScFvNoteTipsShown(){
        prefs.putBoolean("sc_file", "SC_FV_NOTE_TIPS", true);
    }

    public static boolean isScFvNotePointTips(){
        return prefs.getBooleanOr("sc_file", "SC_FV_NOTE_POINT_TIPS",false);
    }

    public static void setScFvNotePointTipsShown(){
        prefs.putBoolean("sc_file", "SC_FV_NOTE_POINT_TIPS", true);
    }

    /**
     * The preset word lives in sc_file, while setSearchScript uses the search file.
     */
    public static void setSearchPreset(String word){
        prefs.putString("sc_file", "SEARCH_PRESET", word);
    }

    public static String getSearchPreset(){
        return prefs.getString("sc_file","SEARCH_PRESET");
    }

    /**
     * The script getter returns an empty string when nothing is stored.
     */
    public static void setSearchScript(String script){
        prefs.putString("search", "search_script", script);
    }

    public static String getSearchScript(){
        return prefs.getStringOr("search","search_script", "");
    }

    /**
     * One-way flag: set to true here and read with a false default by isPayCoursePlayRateTip's
     * counterpart isPayCourseRateTip.
     */
    public static void setPayCourseRateTip(){
        prefs.putBoolean("pay_course", "pay_course_rate_tip", true);
    }

    public static boolean isPayCourseRateTip(){
        return prefs.getBooleanOr("pay_course", "pay_course_rate_tip",false);
    }

    /**
     * Records agreement to the pay protocol as true; nothing in this class reads or clears it.
     */
    public static void setAgreePayProtocol(){
        prefs.putBoolean("pay_course", "is_agree_pay_protocol", true);
    }


    /**
     * The activity entry of the config (stick* for the personal center, sign* for the sign page),
     * as saveConfigMap stored it.
     */
    public static ActivityConfigInfo getActivityConfigInfo() {
        // Builds a new object on each call from keys that saveConfigMap wrote one at a time, so it
        // reflects the last saved ConfigMap.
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
