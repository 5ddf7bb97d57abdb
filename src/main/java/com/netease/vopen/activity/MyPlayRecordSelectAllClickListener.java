/*
 * Toggles select-all on the play-record list. When every row is already selected it clears the
 * selection; otherwise it selects all rows and tracks the event.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class MyPlayRecordSelectAllClickListener implements View.OnClickListener {
    final MyPlayRecordActivity activity;

    MyPlayRecordSelectAllClickListener(MyPlayRecordActivity fa){
        this.activity = fa;
    }

    @Override
    public void onClick(View v) {
        // With an empty list both counts are 0, so a click clears the selection rather than
        // selecting.
        if (activity.adapter.getSelectedCount() == activity.adapter.getCount()) {
            activity.adapter.clearSelection();
        } else {
            AnalyticsHelper.trackEvent(activity, "mmph_selectAll_click", null);
            activity.adapter.selectAll();
        }
    }
}
