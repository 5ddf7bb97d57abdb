/*
 * Calls toggleFragment on PlanContentActivity whenever the attached view is clicked;
 * TimeSortClickListener makes the same call.
 */
package com.netease.vopen.wminutes.ui.content;

import android.view.View;

final class CatalogSortClickListener implements View.OnClickListener {

    final PlanContentActivity activity;

    CatalogSortClickListener(PlanContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFragment();
    }

}
