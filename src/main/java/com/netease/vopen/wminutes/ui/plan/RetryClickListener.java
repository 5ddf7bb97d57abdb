/*
 * Retry for the activity's loading view: shows the loading state, then reloads the web fragment's
 * URL and then the plan detail, in that order.
 */
package com.netease.vopen.wminutes.ui.plan;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final PlanDetailActivity activity;

    RetryClickListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingView.showLoading();
        activity.webFragment.loadUrl();
        activity.loadPlanDetail();
    }
}
