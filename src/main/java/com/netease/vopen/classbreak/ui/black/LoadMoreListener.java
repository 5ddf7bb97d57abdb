/*
 * When the pull-to-refresh list asks for more rows, this calls the activity's reload, the same
 * call the retry button makes.
 */
package com.netease.vopen.classbreak.ui.black;

import com.netease.vopen.view.pulltorefresh.PullToRefreshPinnedListView;

class LoadMoreListener implements PullToRefreshPinnedListView.OnLoadMoreListener {
    final BlackActivity activity;

    LoadMoreListener(BlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.reload();
    }
}
