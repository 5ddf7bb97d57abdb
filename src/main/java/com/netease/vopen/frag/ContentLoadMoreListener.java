package com.netease.vopen.frag;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

/** Reaching the end of ContentFragment's list loads the page after its cursor. */
class ContentLoadMoreListener implements PullToRefreshListView.OnLoadMoreListener {

    final ContentFragment fragment;

    ContentLoadMoreListener(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreListener() {
        fragment.loadData(false);
    }
}
