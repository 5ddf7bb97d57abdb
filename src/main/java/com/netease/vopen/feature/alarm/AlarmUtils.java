package com.netease.vopen.feature.alarm;

import com.netease.vopen.cache.CacheStore;

/**
 * State of the alarm settings screen.
 */
public class AlarmUtils {

    /**
     * False until repeat days have been saved once, so the settings screen first opens with every day selected.
     */
    public static boolean isFirstRun() {
        return CacheStore.getAlarmWeekdays() != null;
    }
}
