package com.netease.vopen.frag;

import android.view.View;
import android.widget.AbsListView;

/**
 * While the list's own filter header is scrolled away, the folded filter bar floats above the list; when the header
 * shows again, the floating bar and panel go.
 */
class CourseScrollListener implements AbsListView.OnScrollListener {

    final HmAllCourseFragment fragment;

    CourseScrollListener(HmAllCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > 0) {
            if (fragment.expandedPanel.getVisibility() != View.VISIBLE) {
                fragment.foldedPanel.setVisibility(View.VISIBLE);
            }
        } else {
            fragment.foldedPanel.setVisibility(View.GONE);
            fragment.expandedPanel.setVisibility(View.GONE);
        }
    }
}
