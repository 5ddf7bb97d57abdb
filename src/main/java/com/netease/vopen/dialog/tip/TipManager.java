package com.netease.vopen.dialog.tip;

import com.netease.vopen.util.prefs.SharedPrefs;

/**
 * Switches of the Me tab's tips read from the stored config map.
 */
public class TipManager {

    /**
     * Whether the study coin exchange entry is shown: the config map's study coin mall switch
     * (AppCache.saveConfigMap stores it as "coin_shop"), 1 = on.
     */
    public static boolean shouldShowCoinEntry() {
        return new SharedPrefs().getIntOr("config_map", "coin_shop", 0) == 1;
    }
}
