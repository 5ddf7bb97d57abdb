/*
 * Load-more callback for a pull-to-refresh list; each request to load more goes to the owning
 * article list fragment's loadMore.
 */
package com.netease.vopen.frag;

import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

class ArticleListMoreListener implements PullToRefreshListView.OnMoreListener {

    final ArticleListFragment	fragment;

    ArticleListMoreListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreListener() {
        fragment.loadMore();
    }
}
