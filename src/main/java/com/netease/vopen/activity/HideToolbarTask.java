package com.netease.vopen.activity;

import android.view.View;

/**
 * Hides the cover editor's tool bar (posted 5 s after it shows in preview).
 */
class HideToolbarTask implements Runnable {
    final DIYCoverActivity activity;

    HideToolbarTask(DIYCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toolBar.setVisibility(View.GONE);
    }
}
