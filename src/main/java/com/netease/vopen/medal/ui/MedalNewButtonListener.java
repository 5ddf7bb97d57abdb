/*
 * Forwards every click on the view it is attached to into MedalNewActivity.share(), with no state
 * of its own.
 */
package com.netease.vopen.medal.ui;

import android.view.View;

class MedalNewButtonListener implements View.OnClickListener {
    final MedalNewActivity activity;

    MedalNewButtonListener(MedalNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.share();
    }
}
