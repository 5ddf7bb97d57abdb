/*
 * Hides SortCourseListActivity's filter panel once the list is scrolled. The latest scroll state
 * is cached here. Any scroll callback outside the idle state collapses a visible panel, plays the
 * arrow's hide animation and resets the title colour.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.widget.AbsListView;

import com.netease.vopen.R;

class SortCourseListScrollListener implements AbsListView.OnScrollListener {
    final SortCourseListActivity activity;
    /**
     * Starts at 0, the idle value, so onScroll calls that come before any scroll gesture leave the
     * panel open.
     */
    private int scrollState;

    SortCourseListScrollListener(SortCourseListActivity activity) {
        this.activity = activity;
        this.scrollState = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && this.activity.filterView.getVisibility() == View.VISIBLE) {
            this.activity.filterView.setVisibility(View.GONE);
            this.activity.arrowView.startAnimation(this.activity.hideAnimation);
            this.activity.titleText.setTextColor(this.activity.getResources().getColor(R.color.title_color));
        }
    }
}
