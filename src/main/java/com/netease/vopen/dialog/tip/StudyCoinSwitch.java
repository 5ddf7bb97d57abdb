package com.netease.vopen.dialog.tip;

import com.netease.vopen.beans.CoinConfigBean;
import com.netease.vopen.cache.AppCache;

/**
 * The global study coin (学币) switch from the stored config map.
 */
public class StudyCoinSwitch {

    /** True when the config map's xuebiConfig has xuebiSwitch == 1. */
    public static boolean isEnabled() {
        CoinConfigBean config = AppCache.getCoinConfig();
        return config != null && config.xuebiSwitch == 1;
    }
}
