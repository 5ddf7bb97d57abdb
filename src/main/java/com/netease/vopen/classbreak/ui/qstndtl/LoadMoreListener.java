/*
 * Load-more handler that asks the screen to load the question detail with reload set to false.
 */
package com.netease.vopen.classbreak.ui.qstndtl;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class LoadMoreListener implements PullToRefreshListView.d_2 {
    final QstnDtlActivity activity;

    LoadMoreListener(QstnDtlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoreListener() {
        activity.loadDetail(false);
    }
}
