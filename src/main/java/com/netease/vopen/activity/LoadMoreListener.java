/*
 * Load-more listener that requests the next page with loadData(false), which sends the stored
 * cursor so the rows are appended.
 */
package com.netease.vopen.activity;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class LoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
    final BaseRefreshListActivity activity;

    LoadMoreListener(BaseRefreshListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoreListener() {
        activity.loadData(false);
    }
}
