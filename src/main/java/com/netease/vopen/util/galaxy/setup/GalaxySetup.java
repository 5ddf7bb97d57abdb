package com.netease.vopen.util.galaxy.setup;

import com.netease.galaxy.Galaxy;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;

/**
 * Event reporting set-up: init at process start, with device-data collection held back until
 * the user accepts the privacy terms (onPrivacyAgreed).
 */
public class GalaxySetup {
    private static volatile boolean initialized;
    private static volatile boolean collectDeviceInfo;

    public static void init() {
        Galaxy.init(VopenApplicationLike.context());
        initialized = true;
        collectDeviceInfo = LegalRulesViewHolder.isLegalConfirmed();
        UiLog.logInfo("GalaxySetup", "init, collect device info: " + collectDeviceInfo);
    }

    public static void onPrivacyAgreed() {
        collectDeviceInfo = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean canCollectDeviceInfo() {
        return collectDeviceInfo;
    }
}
