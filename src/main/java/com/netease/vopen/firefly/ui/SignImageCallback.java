/*
 * Relays the avatar load result to the sign screen's handler. Success stores the bitmap and posts
 * message 1, and failure posts message 2.
 */
package com.netease.vopen.firefly.ui;

import android.graphics.Bitmap;

import com.netease.vopen.image.FrescoUtil;

class SignImageCallback implements FrescoUtil.LoadCallback {
    private final SignActivity activity;

    SignImageCallback(SignActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        activity.shareBitmap = bitmap;
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onLoadFailed() {
        activity.handler.sendEmptyMessage(2);
    }
}
