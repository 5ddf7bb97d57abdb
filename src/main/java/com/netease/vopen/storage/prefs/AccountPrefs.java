package com.netease.vopen.storage.prefs;

import com.netease.vopen.cache.AppCache;
import com.netease.vopen.feature.mycenter.bean.PCHeaderBean;
import com.netease.vopen.util.prefs.SharedPrefs;

import java.util.ArrayList;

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
}
