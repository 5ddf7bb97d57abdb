/*
 * Pull-to-refresh handler for the subscription list.
 */
package com.netease.vopen.frag;

import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class MySubscribeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final MySubscribeFragment mySubscribeFragment;

    MySubscribeRefreshListener(MySubscribeFragment fragment) {
        mySubscribeFragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> arg0) {
        // Reloads from the first page, as the refresh button does, but does not show loadingView.
        mySubscribeFragment.requestPage(true);
    }

}
