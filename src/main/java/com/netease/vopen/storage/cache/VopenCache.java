package com.netease.vopen.storage.cache;

import com.netease.vopen.cache.AppCache;

/**
 * Cached values read by the search, home and plan requests; kept in the same store as AppCache.
 */
public class VopenCache {

    /** Phase chosen in the study-centre direction guide ("" when none). */
    public static String getSCSplashGuidePhase() {
        String phase = AppCache.getScGuidePhase();
        return phase == null ? "" : phase;
    }

    /** Directions chosen in the study-centre guide, comma separated ("" when none). */
    public static String getSCSplashGuideDirections() {
        String directions = AppCache.getScGuideDirectionIds();
        return directions == null ? "" : directions;
    }

    public static void setSearchPreset(String json) {
        AppCache.setSearchPreset(json);
    }

    public static void setSearchScript(String script) {
        AppCache.setSearchScript(script);
    }
}
