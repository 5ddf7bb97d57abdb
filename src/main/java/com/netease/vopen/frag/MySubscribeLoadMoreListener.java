/*
 * Loads the next page of subscriptions when the list scrolls to its end.
 */
package com.netease.vopen.frag;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class MySubscribeLoadMoreListener implements PullToRefreshListView.OnMoreListener {

    final MySubscribeFragment mySubscribeFragment;

    MySubscribeLoadMoreListener(MySubscribeFragment fragment) {
        mySubscribeFragment = fragment;
    }

    @Override
    public void onMoreListener() {
        // false here asks for the next page; the refresh listeners pass true instead.
        mySubscribeFragment.requestPage(false);
    }

}
