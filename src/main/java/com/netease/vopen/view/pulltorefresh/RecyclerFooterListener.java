/*
 * Last-item-visible callback for the owning recycler view, running the same guarded steps as its
 * footer click handler.
 */
package com.netease.vopen.view.pulltorefresh;

// Starts loading more items when the last item becomes visible
class RecyclerFooterListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final PullToRefreshRecyclerView recyclerView;
    RecyclerFooterListener(PullToRefreshRecyclerView listView) {
        this.recyclerView = listView;
    }

    @Override
    public void onLoadMore() {

        if (null == recyclerView.loadMoreListener || recyclerView.loadingMore || !recyclerView.loadMoreEnabled) {
            return;
        }
        // Set before the callback so later calls during this load return early.
        recyclerView.loadingMore = true;
        recyclerView.showFooterLoading();
        recyclerView.loadMoreListener.loadMore();
    }
}
