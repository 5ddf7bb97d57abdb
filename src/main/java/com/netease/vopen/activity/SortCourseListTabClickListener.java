/*
 * Handles taps on SortCourseListActivity's source tabs. Every tab is restyled so that only the
 * tapped one shows the selected background and white text. If the tapped tab's index differs from
 * sourceIndex, the index is stored and the data reloaded.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.TextView;

import com.netease.vopen.R;

class SortCourseListTabClickListener implements View.OnClickListener {
    final SortCourseListActivity activity;

    SortCourseListTabClickListener(SortCourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        for (TextView item : this.activity.tabViews) {
            if (item.equals(view)) {
                item.setBackgroundResource(R.drawable.filter_selected_bg);
                item.setTextColor(this.activity.getResources().getColor(R.color.white));
            } else {
                item.setBackgroundResource(R.color.trans);
                item.setTextColor(this.activity.getResources().getColor(R.color.black));
            }
        }
        // Styling runs on every tap, but the reload happens only when the selected index actually
        // changes.
        if (this.activity.tabViews.indexOf(view) != this.activity.sourceIndex) {
            this.activity.sourceIndex = this.activity.tabViews.indexOf(view);
            this.activity.reloadData();
        }
    }
}
