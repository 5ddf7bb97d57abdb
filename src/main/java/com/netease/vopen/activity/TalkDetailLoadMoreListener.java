/*
 * Asks TalkDetailActivity for more comments when the pull-to-refresh list reaches its end by
 * calling loadComments(false); the refresh button passes true instead.
 */
package com.netease.vopen.activity;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class TalkDetailLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {
    final TalkDetailActivity activity;

    TalkDetailLoadMoreListener(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMoreListener() {
        activity.loadComments(false);
    }
}
