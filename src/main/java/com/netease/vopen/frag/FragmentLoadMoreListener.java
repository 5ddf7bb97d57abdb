/*
 * Bridges the list view's load-more event to the fragment. Each request for more rows calls
 * loadData(false), while the refresh listener calls the same method with true.
 */
package com.netease.vopen.frag;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class FragmentLoadMoreListener implements PullToRefreshListView.OnMoreListener {

    final BasePullToRefreshListViewFragment fragment;

    FragmentLoadMoreListener(BasePullToRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreListener() {
        fragment.loadData(false);
    }
}
