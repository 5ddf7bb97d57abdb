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

    public static void init() {
        Galaxy.init(VopenApplicationLike.context());
        initialized = true;
        Galaxy.setDeviceInfoAllowed(LegalRulesViewHolder.isLegalConfirmed());
        UiLog.logInfo("GalaxySetup", "init, collect device info: " + LegalRulesViewHolder.isLegalConfirmed());
    }

    public static void onPrivacyAgreed() {
        Galaxy.setDeviceInfoAllowed(true);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
