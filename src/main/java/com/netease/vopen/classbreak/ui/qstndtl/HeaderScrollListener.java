/*
 * Shows the sticky sort bar once the list header has scrolled up by at least the screen's sticky
 * offset, and hides it otherwise.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import android.view.View;
import android.widget.AbsListView;

/**
 * 控件滚动回调
 */
class HeaderScrollListener implements AbsListView.OnScrollListener {
    final QstnDtlActivity activity;

    HeaderScrollListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //计算view刚好被top bar遮挡的位置
        if (activity.listView.getChildCount() > 0 && activity.stickyOffset != 0) {
            if (activity.listView.getChildAt(0) == activity.headerHolder.getRootView()) {
                // Example: with stickyOffset 300, a header top of -320 gives 320 ≥ 300 and shows
                // the bar, while a top of -100 hides it. Every branch resyncs the selected sort.
                if (-activity.headerHolder.getRootView().getTop() >= activity.stickyOffset) {
                    activity.sortBar.getRootView().setVisibility(View.VISIBLE);
                    activity.sortBar.selectSort(activity.sortType);
                } else {
                    activity.sortBar.getRootView().setVisibility(View.GONE);
                    activity.sortBar.selectSort(activity.sortType);
                }
            } else {
                // The header is no longer the first child, so it has scrolled out entirely and the
                // bar stays shown.
                activity.sortBar.getRootView().setVisibility(View.VISIBLE);
                activity.sortBar.selectSort(activity.sortType);
            }
        }
    }
}
