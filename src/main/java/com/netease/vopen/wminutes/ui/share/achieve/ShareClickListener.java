/*
 * Starts sharing on click by delegating to the owning activity's shareAchievement method, keeping
 * no state of its own.
 */
package com.netease.vopen.wminutes.ui.share.achieve;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final PlanShareAchieveActivity activity;

    ShareClickListener(PlanShareAchieveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareAchievement();
    }
}
