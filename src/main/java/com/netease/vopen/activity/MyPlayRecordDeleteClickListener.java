/*
 * On click, reports the play-record delete analytics event first and then switches the play-record
 * activity into its edit mode.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class MyPlayRecordDeleteClickListener implements View.OnClickListener {
    final MyPlayRecordActivity activity;

    MyPlayRecordDeleteClickListener(MyPlayRecordActivity fa){
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(activity, "mph_delete_click", null);
        activity.enterEditMode();
    }
}
