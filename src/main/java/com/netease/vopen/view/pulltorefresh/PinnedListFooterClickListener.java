/*
 * Footer click handler that starts one load-more round on the owning pinned list view.
 */
package com.netease.vopen.view.pulltorefresh;

import android.view.View;

// Starts loading more items when the footer is clicked
class PinnedListFooterClickListener implements View.OnClickListener {

    final PullToRefreshPinnedListView listView;

    PinnedListFooterClickListener(PullToRefreshPinnedListView listView) {
        this.listView=listView;
    }

    @Override
    public void onClick(View v) {
        // Returns early with no listener, during a flagged load, or when load-more is disabled.
        if (null == listView.loadMoreListener || listView.loadingMore || !listView.loadMoreEnabled) {
            return;
        }
        listView.loadingMore = true;
        listView.showFooterLoading();
        listView.loadMoreListener.onLoadMore();
    }

}
