/*
 * Footer click handler that starts one load-more round on the owning recycler view, calling
 * loadMore on its listener.
 */
package com.netease.vopen.view.pulltorefresh;

import android.view.View;

// Starts loading more items when the footer is clicked
class RecyclerFooterClickListener implements View.OnClickListener {

    final PullToRefreshRecyclerView recyclerView;
    RecyclerFooterClickListener(PullToRefreshRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View footView) {

        // Skipped with no listener, during a flagged load, or when load-more is disabled.
        if (null == recyclerView.loadMoreListener || recyclerView.loadingMore || !recyclerView.loadMoreEnabled) {
            return;
        }
        recyclerView.loadingMore = true;
        recyclerView.showFooterLoading();
        recyclerView.loadMoreListener.loadMore();
    }
}
