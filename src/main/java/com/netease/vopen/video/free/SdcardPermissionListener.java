/*
 * On a fullscreen request, switches to portrait and shows state when SD card permission is already
 * held.
 */
package com.netease.vopen.video.free;

import android.content.pm.ActivityInfo;

class SdcardPermissionListener implements PlayerFragment.OnPrepareListener {
    private final VDetail detail;

    SdcardPermissionListener(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onFullscreenRequest() {
        if (detail.hasSdcardPermission()) {
            detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            detail.showState();
        }
        // The permission request runs in both cases, and its callback has empty bodies, so the
        // outcome triggers nothing.
        detail.requestSDCardPermission(new PermissionResultListener2(this));
    }
}
