/*
 * Handler tied to the video activity that, after each message is dispatched normally, plays the
 * slide-out animation on the completion hint and then removes the hint from layout.
 */
package com.netease.vopen.video.minites;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ActivityHandler extends Handler {
    final MinitesVideoActivity activity;

    ActivityHandler(final MinitesVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The normal dispatch runs first, so the message's own work finishes before the hint is
        // hidden.
        super.dispatchMessage(msg);
        // Any message hides the completion hint.
        activity.completeHint.startAnimation(activity.slideOutAnimation);
        activity.completeHint.setVisibility(View.GONE);
    }
}
