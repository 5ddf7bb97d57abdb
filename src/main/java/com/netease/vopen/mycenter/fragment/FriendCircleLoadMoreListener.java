/*
 * Hands the pull-to-refresh view's load-more event straight to the fragment, which does the actual
 * loading of further items.
 */
package com.netease.vopen.mycenter.fragment;

import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;

class FriendCircleLoadMoreListener implements PullToRefreshRecyclerView.OnLoadMoreListener{
    final PCBaseFragment fragment;

    FriendCircleLoadMoreListener(PCBaseFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onLoadMore() {
        fragment.onLoadMoreData();
    }
}
