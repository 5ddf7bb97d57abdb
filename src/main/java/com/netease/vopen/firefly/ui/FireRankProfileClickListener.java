/*
 * Opens PCHomePageActivity from the rank screen on each click, with the rank activity as the
 * launching context.
 */
package com.netease.vopen.firefly.ui;

import android.view.View;

import com.netease.vopen.mycenter.activity.PCHomePageActivity;

class FireRankProfileClickListener implements View.OnClickListener {
    private final FireRankActivity activity;

    FireRankProfileClickListener(FireRankActivity startActivity) {
        activity = startActivity;
    }

    @Override
    public void onClick(View v) {
        PCHomePageActivity.start(activity);
    }
}
