/*
 * Hides the collect-complete tip view of the fire home activity when run, setting it to GONE so it
 * takes no layout space.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

class FireHomeHideRunnable implements Runnable {
    private final FireHomeActivity activity;

    FireHomeHideRunnable(FireHomeActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void run() {
        activity.collectCompleteTipView.setVisibility(View.GONE);
    }
}
