/*
 * When the player's error-correction button is tapped, records two analytics events, one with the
 * detail context and one with the app context, and opens the feedback fragment.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.AnalyticsHelper;

/**
 * 错误反馈
 */
class ErrorCorrectionListener implements PlayerFragment.OnShowListener {
    private final VDetail detail;

    ErrorCorrectionListener(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onErrorCorrectionClick() {
        AnalyticsHelper.trackEvent(detail, "cdp_errorCorrection_click", null);
        detail.showFeedBackFragment();
        AnalyticsHelper.trackEvent(VopenApp.appContext, "fsp_ordinaryplay", null);
    }
}
