/*
 * Any click on the view it is attached to makes the judge activity load its data again.
 */
package com.netease.vopen.wminutes.ui.judge;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final PlanJudgeActivity activity;

    RetryClickListener(PlanJudgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadData();
    }
}
