package com.netease.vopen.activity;

import android.view.View;

/**
 * The preview button: shows the card full screen.
 */
class PreviewButtonClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    PreviewButtonClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPreview();
    }
}
