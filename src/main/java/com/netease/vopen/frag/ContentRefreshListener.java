package com.netease.vopen.frag;

import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

/** A pull on ContentFragment's list loads its first page again. */
class ContentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final ContentFragment fragment;

    ContentRefreshListener(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(true);
    }
}
