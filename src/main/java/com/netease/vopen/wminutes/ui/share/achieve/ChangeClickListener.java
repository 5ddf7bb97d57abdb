/*
 * Forwards a click to the owning share-achievement activity, which switches to its next content.
 */
package com.netease.vopen.wminutes.ui.share.achieve;

import android.view.View;

class ChangeClickListener implements View.OnClickListener {

    final PlanShareAchieveActivity activity;

    ChangeClickListener(PlanShareAchieveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nextContent();
    }
}
