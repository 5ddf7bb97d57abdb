/*
 * Pull-to-refresh callback for the store list: each pull calls requestData(true), the same reload
 * the clear button triggers, but without showing the loading view.
 */
package com.netease.vopen.frag;

import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class StoreRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final StoreFragment fragment;

    StoreRefreshListener(StoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.requestData(true);
    }
}
