package com.netease.vopen.feature.alarm;

import com.netease.vopen.cache.AppCache;

/**
 * Whether the user has switched the study alarm on (kept by AppCache).
 */
public class AlarmPrefs {

    public static boolean isAlarmOn() {
        return AppCache.isAlarmFlag();
    }

    public static void setAlarmOn(boolean on) {
        AppCache.setAlarmFlag(on);
    }
}
