/*
 * Drives the share card on the sign screen from messages. Message 1 shows the card with the avatar
 * and waits for layout to capture it, and message 2 hides the card.
 */
package com.netease.vopen.firefly.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.vopen.cache.LoginConfig;

class SignHandler extends Handler {
    final SignActivity activity;

    SignHandler(SignActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 显示，同时转为bitmap
                activity.shareContent.setVisibility(View.VISIBLE);
                // A recycled bitmap cannot be drawn, so a missing or recycled one falls back to
                // the login picture URL.
                if (activity.shareBitmap != null && !activity.shareBitmap.isRecycled()) {
                    activity.avatarView.setImageBitmap(activity.shareBitmap);
                } else {
                    activity.avatarView.setImageURI(LoginConfig.getPicUrl());
                }
                // A view has no size before layout, so capturing waits for this listener.
                activity.shareContent.getViewTreeObserver().addOnGlobalLayoutListener(new SignLayoutListener(this));
                break;
            case 2:
                activity.shareContent.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
