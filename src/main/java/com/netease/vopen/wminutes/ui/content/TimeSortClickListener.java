/*
 * Calls toggleFragment on PlanContentActivity when clicked, the same action
 * CatalogSortClickListener performs for its view.
 */
package com.netease.vopen.wminutes.ui.content;

import android.view.View;

final class TimeSortClickListener implements View.OnClickListener {

    final PlanContentActivity activity;

    TimeSortClickListener(PlanContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFragment();
    }
}
