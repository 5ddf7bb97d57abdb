package com.netease.vopen.activity;

import android.view.View;

/**
 * A tap on the card in preview: shows the tool bar, which hides again after 5 s.
 */
class PreviewClickListener implements View.OnClickListener {
    final DIYCoverActivity activity;

    PreviewClickListener(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleToolbar(true);
    }
}
