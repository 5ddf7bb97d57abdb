/*
 * Relays the Fresco icon load result to MedalNewActivity's handler: message 1 on success, message
 * 2 on failure.
 */
package com.netease.vopen.medal.ui;

import android.graphics.Bitmap;

import com.netease.vopen.image.FrescoUtil;

class MedalNewImageCallback implements FrescoUtil.LoadCallback {
    final MedalNewActivity activity;

    MedalNewImageCallback(MedalNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        // The bitmap is stored before the message is sent because the handler reads iconBitmap
        // when it handles message 1.
        activity.iconBitmap = bitmap;
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onLoadFailed() {
        activity.handler.sendEmptyMessage(2);
    }
}
