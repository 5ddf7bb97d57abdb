/*
 * Footer click handler that starts one load-more round on the owning expandable list view.
 */
package com.netease.vopen.view.pulltorefresh;

import android.view.View;

// Starts loading more items when the footer is clicked
class ExpandableFooterClickListener implements View.OnClickListener {

    final PullToRefreshExpandableListView listView;
    ExpandableFooterClickListener(PullToRefreshExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View footView) {

        // Ignored with no listener, while a load is already flagged in progress, or when load-more
        // is disabled.
        if (null == listView.loadMoreListener || listView.loadingMore || !listView.loadMoreEnabled) {
            return;
        }
        listView.loadingMore = true;
        listView.showFooterLoading();
        listView.loadMoreListener.onLoadMore();
    }

}
