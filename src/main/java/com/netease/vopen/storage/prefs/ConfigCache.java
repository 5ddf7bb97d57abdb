package com.netease.vopen.storage.prefs;

import com.netease.vopen.util.prefs.SharedPrefs;

/**
 * One-time flags of the firefly home guides (collect a fire; collected, get more).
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
}
