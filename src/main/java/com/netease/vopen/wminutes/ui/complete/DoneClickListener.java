/*
 * On click, finishes PlanCompletedActivity and then calls openShareAchieve on it.
 */
package com.netease.vopen.wminutes.ui.complete;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {

    final PlanCompletedActivity activity;

    DoneClickListener(PlanCompletedActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // finish only schedules the activity to close, so openShareAchieve still runs on it
        // afterwards.
        activity.finish();
        activity.openShareAchieve();
    }

}
