/*
 * Footer click handler that starts one load-more round on the owning list view, calling
 * onMoreListener on its listener.
 */
package com.netease.vopen.view.pulltorefresh;

import android.view.View;

// Starts loading more items when the footer is clicked
class ListFooterClickListener implements View.OnClickListener {

    final PullToRefreshListView listView;

    ListFooterClickListener(PullToRefreshListView listView) {
        this.listView=listView;
    }

    @Override
    public void onClick(View view) {
        if (null == listView.loadMoreListener || listView.loadingMore || !listView.loadMoreEnabled) {
            return;
        }
        // Setting this first makes repeated clicks during a load return at the guard above.
        listView.loadingMore = true;
        listView.showFooterLoading();
        listView.loadMoreListener.onMoreListener();
    }

}
