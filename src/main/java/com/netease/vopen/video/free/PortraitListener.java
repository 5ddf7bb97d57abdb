package com.netease.vopen.video.free;

import android.content.pm.ActivityInfo;

/**
 * Applies the player's portrait request, sent after an ad finishes, to the detail activity's
 * orientation.
 */
class PortraitListener implements PlayerFragment.OnAdFinishListener {
    private final VDetail detail;

    PortraitListener(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onPortraitRequest() {
        detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
