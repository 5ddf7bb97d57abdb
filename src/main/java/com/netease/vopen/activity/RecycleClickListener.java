/*
 * A tap on the recycle control logs a delete-click analytics event with no extra values, then
 * switches the download screen into delete mode.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class RecycleClickListener implements View.OnClickListener {
    final MyDownloadActivity activity;

    RecycleClickListener(MyDownloadActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(activity, "ocp_delete_click", null);
        activity.enterDeleteMode();
    }

}
