package com.netease.vopen.analytics;

import com.netease.vopen.core.log.UiLog;

/**
 * Stands in for the Umeng analytics SDK set-up (the SDK is not in the project): made once after
 * the privacy consent.
 */
public class UmengInit {
    private static volatile boolean initialized;

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        UiLog.logInfo("UmengInit", "init");
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
