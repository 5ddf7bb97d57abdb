/*
 * Pull-to-refresh callback for the article list: each pull gesture makes the owning fragment
 * reload its list from the first page.
 */
package com.netease.vopen.frag;

import android.widget.ListView;

import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

class ArticleListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ArticleListFragment fragment;

    ArticleListRefreshListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadFirstPage();
    }
}
