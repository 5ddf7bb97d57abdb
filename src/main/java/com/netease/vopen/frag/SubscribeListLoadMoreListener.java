/*
 * Load-more callback for the subscription list: it requests the next page with requestData(false)
 * only when a paging cursor exists and some subscriptions are already loaded; otherwise it does
 * nothing.
 */
package com.netease.vopen.frag;

import android.text.TextUtils;

import com.netease.vopen.view.pulltorefresh.adapter.PullToRefreshAdapter;

class SubscribeListLoadMoreListener implements PullToRefreshAdapter.LoadMoreCallback {
    final SubscribeListFragment fragment;

    SubscribeListLoadMoreListener(SubscribeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        if (!TextUtils.isEmpty(fragment.cursor) && !fragment.subscribes.isEmpty()) {
            fragment.requestData(false);
        }
    }
}
