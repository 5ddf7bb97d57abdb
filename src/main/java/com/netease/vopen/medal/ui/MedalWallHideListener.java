/*
 * On click, hides MedalWallActivity's hint view and reloads the title adapter with the activity's
 * current groups.
 */
package com.netease.vopen.medal.ui;

import android.view.View;

class MedalWallHideListener implements View.OnClickListener {
    final MedalWallActivity activity;

    MedalWallHideListener(MedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hintView.setVisibility(View.GONE);
        activity.titleAdapter.setGroups(activity.groups);
    }
}
