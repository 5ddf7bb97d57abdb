/*
 * Passes a pull-down gesture on the recycler view to the fragment, which reloads its data.
 */
package com.netease.vopen.mycenter.fragment;

import android.support.v7.widget.RecyclerView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class FriendCircleRefreshListener implements PullToRefreshBase.OnRefreshListener<RecyclerView> {
    final PCBaseFragment fragment;

    FriendCircleRefreshListener(PCBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // The view's own refresh hook runs first, then the fragment is asked for fresh data.
        refreshView.onRefreshStarted();
        fragment.onRefreshData();
    }
}
