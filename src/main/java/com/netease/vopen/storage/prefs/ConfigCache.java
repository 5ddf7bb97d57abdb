package com.netease.vopen.storage.prefs;

import com.netease.vopen.beans.ActivityConfigInfo;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.util.prefs.SharedPrefs;

/**
 * One-time flags of the firefly home guides (collect a fire; collected, get more), and the
 * user's firefly status.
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
}
