/*
 * Records the list's first visible position on every scroll callback but reports it to
 * MedalWallActivity.updateCurrentGroup only when scrolling goes idle, so the current group is
 * recomputed once per scroll and not on every frame.
 */
package com.netease.vopen.medal.ui;

import android.widget.AbsListView;

class MedalWallScrollListener implements AbsListView.OnScrollListener {
    int firstVisibleItem;
    final MedalWallActivity activity;

    MedalWallScrollListener(MedalWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            activity.updateCurrentGroup(firstVisibleItem);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }
}
