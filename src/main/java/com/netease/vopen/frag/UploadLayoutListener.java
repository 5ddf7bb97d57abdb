/*
 * Records the chooser root's height minus 205 dp into UploadPreviewFragment's static
 * editViewHeight, once, after a layout pass.
 */
package com.netease.vopen.frag;

import android.view.ViewTreeObserver;

import com.netease.vopen.util.system.DeviceUtil;

class UploadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final UploadChoseFragment f;

    UploadLayoutListener(UploadChoseFragment f) {
        this.f = f;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so later layout passes never overwrite the stored
        // value.
        f.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Example: if dpToPx returns 615 for 205 dp, a 1920 px root yields 1305.
        UploadPreviewFragment.editViewHeight = f.rootView.getHeight() - DeviceUtil.dpToPx(f.activity, 205);
    }
}
