/*
 * Load-more callback that requests more search results with loadData(false). The retry button is
 * the path that passes true.
 */
package com.netease.vopen.frag;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class SearchResultMoreListener implements PullToRefreshListView.OnMoreListener {

    final SearchContentResultFragment	fragment;

    SearchResultMoreListener(SearchContentResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreListener() {
        fragment.loadData(false);
    }
}
