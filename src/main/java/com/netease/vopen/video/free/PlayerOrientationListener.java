/*
 * Applies the player's landscape and portrait requests to the detail activity's requested
 * orientation.
 */
package com.netease.vopen.video.free;

import android.content.pm.ActivityInfo;

class PlayerOrientationListener implements PlayerFragment.HostCallback {
    private final VDetail detail;

    PlayerOrientationListener(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onLandscapeRequest() {
        detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onPortraitRequest() {
        detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
