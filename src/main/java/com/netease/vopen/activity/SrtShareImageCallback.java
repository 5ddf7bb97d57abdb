/*
 * Passes a bitmap that FrescoUtil loaded successfully to SrtShareActivity.showShareImage; a failed
 * load is ignored, so nothing is shown.
 */
package com.netease.vopen.activity;

import android.graphics.Bitmap;

import com.netease.vopen.image.FrescoUtil;

class SrtShareImageCallback implements FrescoUtil.LoadCallback {
    final SrtShareActivity activity;

    SrtShareImageCallback(SrtShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        this.activity.showShareImage(bitmap);
    }
}
