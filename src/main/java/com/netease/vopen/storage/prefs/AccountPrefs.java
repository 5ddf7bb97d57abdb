package com.netease.vopen.storage.prefs;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.beans.ConfigSign;
import com.netease.vopen.beans.MainRecommendBean;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心（我的）用到的账号相关本地状态；与 AppCache 相同的项直接交给 AppCache
 */
public class AccountPrefs {

    private static final String FILE = "account_prefs";
    private static SharedPrefs prefs = new SharedPrefs();

    /**
     * 1: 显示"学习图标"入口
     */
    public static int getStudyIconFlag() {
        return prefs.getIntOr(FILE, "study_icon_flag", 0);
    }

    public static int getMessageCount() {
        return AppCache.getPcNewMessageTotalCount();
    }

    public static int getPurchasedCount() {
        return AppCache.getPcPurchasedCount();
    }

    public static void setPurchasedCount(int count) {
        AppCache.setPcPurchasedCount(count);
    }

    public static ArrayList<Integer> getCouponIds() {
        return AppCache.getCouponIdList();
    }

    public static PCHeaderBean getHeaderCache(String userId) {
        return AppCache.getPcHeader(userId);
    }

    public static void saveHeaderCache(PCHeaderBean bean) {
        AppCache.savePcHeader(bean);
    }

    /**
     * 大于 0: "我的下载"显示红点
     */
    public static int getDownloadPointFlag() {
        return prefs.getIntOr(FILE, "download_point_flag", 0);
    }

    public static void setDownloadPointFlag(int flag) {
        prefs.putInt(FILE, "download_point_flag", flag);
    }

    public static void setLoginAccount(String account) {
        AppCache.setLastLoginAccount(account);
    }

    /**
     * 登录成功的第三方平台（2 微信，3 微博）
     */
    public static void setLoginPlatform(int platform) {
        AppCache.setUserLoginType(platform);
    }

    public static boolean needLoginSync() {
        return prefs.getBooleanOr(FILE, "need_login_sync", false);
    }

    public static void setNeedLoginSync(boolean need) {
        prefs.putBoolean(FILE, "need_login_sync", need);
    }

    /**
     * The home recommend page's banners, as last loaded.
     */
    public static List<BannerBean> getBannerCache() {
        String json = prefs.getString(FILE, "recommend_banners");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonHolder.getGson().fromJson(json, new TypeToken<List<BannerBean>>() {
        }.getType());
    }

    public static void saveBanners(List<BannerBean> banners) {
        prefs.putString(FILE, "recommend_banners", GsonHolder.getGson().toJson(banners));
    }

    /**
     * The home recommend feed's first page, as last loaded.
     */
    public static MainRecommendBean getRecommendCache() {
        String json = prefs.getString(FILE, "recommend_feed");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonHolder.getGson().fromJson(json, MainRecommendBean.class);
    }

    public static void saveRecommendCache(String json) {
        prefs.putString(FILE, "recommend_feed", json);
    }

    /**
     * The sign-in activity page pops up (the server's sign config, showAct 1).
     */
    public static boolean isSignInEnabled() {
        ConfigSign config = AppCache.getSignConfig();
        return config != null && config.showAct == 1;
    }

    /**
     * The floating sign-in entry stays hidden (the server's sign config, showCorner 0).
     */
    public static boolean isSignInEntryHidden() {
        ConfigSign config = AppCache.getSignConfig();
        return config == null || config.showCorner == 0;
    }

    public static boolean isSignInDialogShown() {
        return prefs.getBooleanOr(FILE, "sign_in_dialog_shown", false);
    }

    public static void setSignInDialogShown(boolean shown) {
        prefs.putBoolean(FILE, "sign_in_dialog_shown", shown);
    }
}
