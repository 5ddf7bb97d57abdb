package com.netease.vopen.video.free;

import android.view.View;

/**
 * Closes the video feedback activity when its close view is clicked.
 */
class FeedbackCloseListener2 implements View.OnClickListener {
    private final VideoFeedbackActivity activity;

    FeedbackCloseListener2(VideoFeedbackActivity videoFeedbackActivity) {
        this.activity = videoFeedbackActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
