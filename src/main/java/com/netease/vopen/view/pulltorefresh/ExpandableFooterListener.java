/*
 * Last-item-visible callback that starts one load-more round on the owning expandable list view.
 */
package com.netease.vopen.view.pulltorefresh;

// Starts loading more items when the last item becomes visible
class ExpandableFooterListener implements PullToRefreshBase.OnLastItemVisibleListener {

    final PullToRefreshExpandableListView listView;

    ExpandableFooterListener(PullToRefreshExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onLoadMore() {
        if (null == listView.loadMoreListener || listView.loadingMore || !listView.loadMoreEnabled) {
            return;
        }
        // The flag is set before the callback so further scroll-idle events hit the guard above
        // while it stays set.
        listView.loadingMore = true;
        listView.showFooterLoading();
        listView.loadMoreListener.onLoadMore();
    }

}
