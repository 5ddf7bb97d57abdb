package com.netease.vopen.video.free;

import com.netease.vopen.view.HeightChangedLayout;

/**
 * Closes the feedback activity when the soft keyboard hides. The show callback does nothing.
 */
class KeyboardHideListener implements HeightChangedLayout.SoftKeyboardListener {
    private final VideoFeedbackActivity activity;

    KeyboardHideListener(VideoFeedbackActivity videoFeedbackActivity) {
        this.activity = videoFeedbackActivity;
    }

    @Override
    public void onSoftkeybordShow() {

    }

    @Override
    public void onSoftKetbordHide() {
        activity.finish();
    }
}
