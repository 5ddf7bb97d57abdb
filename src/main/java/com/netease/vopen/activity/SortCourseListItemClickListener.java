/*
 * Switches SortCourseListActivity to the tapped category by storing its position, highlighting it
 * in the adapter and reloading the list.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.AdapterView;

class SortCourseListItemClickListener implements AdapterView.OnItemClickListener {
    final SortCourseListActivity activity;

    SortCourseListItemClickListener(SortCourseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the category that is already selected is ignored, which avoids a redundant
        // reload.
        if (position != this.activity.categoryIndex) {
            this.activity.categoryIndex = position;
            this.activity.categoryAdapter.setSelected(position);
            this.activity.reloadData();
        }
    }
}
