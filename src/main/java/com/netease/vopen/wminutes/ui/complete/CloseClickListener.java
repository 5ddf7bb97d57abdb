/*
 * Closes PlanCompletedActivity when the attached view is clicked, by calling finish on it and
 * nothing else.
 */
package com.netease.vopen.wminutes.ui.complete;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final PlanCompletedActivity activity;

    CloseClickListener(PlanCompletedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
