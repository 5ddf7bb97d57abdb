/*
 * Load-more callback of the store list: asks the fragment for more data with requestData(false),
 * while a refresh uses true.
 */
package com.netease.vopen.frag;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class StoreLoadMoreListener implements PullToRefreshListView.OnMoreListener {
    final StoreFragment fragment;

    StoreLoadMoreListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreListener() {
        fragment.requestData(false);
    }
}
