/*
 * Last-item-visible callback for the owning pinned list view, running the same guarded steps as
 * its footer click handler.
 */
package com.netease.vopen.view.pulltorefresh;

// Starts loading more items when the last item becomes visible
class PinnedListFooterListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final PullToRefreshPinnedListView listView;

    PinnedListFooterListener(PullToRefreshPinnedListView listView) {
        this.listView=listView;
    }

    @Override
    public void onLoadMore() {
        if (null == listView.loadMoreListener || listView.loadingMore || !listView.loadMoreEnabled) {
            return;
        }
        // Set first so later callbacks during this load stop at the guard.
        listView.loadingMore = true;
        listView.showFooterLoading();
        listView.loadMoreListener.onLoadMore();
    }

}
