/*
 * Forwards a pull-to-refresh gesture to the fragment as loadData(true). The load-more listener
 * calls the same method with false, so this flag alone separates a refresh from a load-more
 * request.
 */
package com.netease.vopen.frag;

import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class FragmentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final BasePullToRefreshListViewFragment fragment;

    FragmentRefreshListener(BasePullToRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        fragment.loadData(true);
    }
}
