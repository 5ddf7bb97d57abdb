package com.netease.vopen.storage.prefs;

import com.netease.vopen.beans.ActivityConfigInfo;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.util.prefs.SharedPrefs;

/**
 * One-time flags of the firefly home guides (collect a fire; collected, get more), and the
 * user's firefly status, and the study-plan home's guide flags.
 */
public class ConfigCache {

    private static final String FILE = "firefly_guide";
    private static SharedPrefs prefs = new SharedPrefs();

    public static boolean isCollectGuideShown() {
        return prefs.getBoolean(FILE, "collect_guide_shown");
    }

    public static void setCollectGuideShown() {
        prefs.putBoolean(FILE, "collect_guide_shown", true);
    }

    public static boolean isCollectSucGuideShown() {
        return prefs.getBoolean(FILE, "collect_suc_guide_shown");
    }

    public static void setCollectSucGuideShown() {
        prefs.putBoolean(FILE, "collect_suc_guide_shown", true);
    }

    /**
     * "2" (the sign page's join entry stays hidden) until another status is stored.
     */
    public static String getFireStatus() {
        return prefs.getStringOr(FILE, "setting_fire_status", "2");
    }

    public static boolean isFireflyGuideShown() {
        return CacheStore.isFireflyGuideEntranceShown();
    }

    public static void setFireflyGuideShown() {
        CacheStore.markFireflyGuideEntranceShown();
    }

    /** The stick banner of the Me tab, as the app's config last stored it. */
    public static ActivityConfigInfo getActivityConfig() {
        return CacheStore.getActivityConfigInfo();
    }

    /**
     * The study-plan home's first guide: 0 undecided, 1 shown, 2 never to be shown.
     */
    public static int getFirstGuide() {
        return prefs.getIntOr(FILE, "wminutes_first_guide", 0);
    }

    public static void setFirstGuide(int value) {
        prefs.putInt(FILE, "wminutes_first_guide", value);
    }

    /**
     * Set once the study time was chosen after joining a plan.
     */
    public static boolean isShowStudyTimeDialog() {
        return prefs.getBoolean(FILE, "show_study_time_dialog");
    }

    public static void clearShowStudyTimeDialog() {
        prefs.putBoolean(FILE, "show_study_time_dialog", false);
    }

    /** The search box's hint: the search config the app's config last stored. */
    public static com.netease.vopen.beans.ConfigInfo getSearchHint() {
        return CacheStore.getSearchConfig();
    }

    public static java.util.List<com.netease.vopen.beans.BannerBean> getBannerCache() {
        return CacheStore.getHomeBanners();
    }

    public static void saveBannerCache(java.util.List<com.netease.vopen.beans.BannerBean> list) {
        CacheStore.saveHomeBanners(list);
    }

    public static java.util.List<com.netease.vopen.beans.HmModuleBean> getModuleCache() {
        return CacheStore.getHomeModuleList();
    }

    public static void saveModuleCache(String json) {
        CacheStore.saveHomeModuleJson(json);
    }

    /** The home page's guide over the study-plan tips, shown once. */
    public static boolean isMinutesGuideShown() {
        return prefs.getBoolean(FILE, "minutes_guide_shown");
    }

    public static void setMinutesGuideShown() {
        prefs.putBoolean(FILE, "minutes_guide_shown", true);
    }

    /** Nothing in the app switches the guide off. */
    public static boolean isMinutesGuideEnabled() {
        return true;
    }
}
