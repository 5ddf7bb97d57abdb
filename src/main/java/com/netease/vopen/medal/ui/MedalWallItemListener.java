/*
 * Forwards a title click from MedalTitleAdapter to MedalWallActivity.selectGroup with the clicked
 * position; the view argument is unused.
 */
package com.netease.vopen.medal.ui;

import android.view.View;

import com.netease.vopen.medal.ui.medalwall.MedalTitleAdapter;

class MedalWallItemListener implements MedalTitleAdapter.OnTitleClickListener {
    final MedalWallActivity activity;

    MedalWallItemListener(MedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTitleClick(View view, int position) {
        activity.selectGroup(position);
    }
}
