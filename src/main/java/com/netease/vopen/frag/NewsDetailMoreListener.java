/*
 * Load-more callback for the tabbed comment list that pages the tab now shown. Tab 0 calls
 * loadHotPage, and every other index calls loadVotePage.
 */
package com.netease.vopen.frag;

import com.netease.vopen.view.pulltorefresh.PullToRefreshTabListView;

class NewsDetailMoreListener implements PullToRefreshTabListView.OnMoreListener {

    final NewsDetailFragment	fragment;

    NewsDetailMoreListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoreListener() {
        if (fragment.tabIndex == 0) {
            fragment.loadHotPage();
        }
        else {
            fragment.loadVotePage();
        }
    }
}
