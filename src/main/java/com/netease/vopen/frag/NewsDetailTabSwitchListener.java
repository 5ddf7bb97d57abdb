/*
 * Switches the news detail list between two tabs. Index 0 shows cmtAdapter and index 1 shows
 * voteAdapter. Each switch swaps the list adapter and moves the header and the tab view to the new
 * index. It then reloads the counts from timeLineItem and recomputes the load state.
 */
package com.netease.vopen.frag;

import com.netease.vopen.view.NewsDetailTabView;

/**
 * NewDetailFrag Tab切换监听
 */
class NewsDetailTabSwitchListener implements NewsDetailTabView.OnTabClickListener {

    final NewsDetailFragment	fragment;

    NewsDetailTabSwitchListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCmtClick() {

        // A tap on the tab already shown does nothing, so the adapter is not reset.
        if (fragment.tabIndex != 0) {
            fragment.tabIndex = 0;

            fragment.cmtList.setAdapter(fragment.cmtAdapter);

            // 切换tab后更新头部
            fragment.newsHeaderView.setTab(fragment.tabIndex);
            fragment.tabView.setTab(fragment.tabIndex);
            fragment.newsHeaderView.setNewsData(fragment.timeLineItem);
            // The counts come from timeLineItem, so it must be loaded before a tab can switch.
            fragment.tabView.setCounts(fragment.timeLineItem.commentCount, fragment.timeLineItem.voteCount);
            fragment.tabView.invalidate();
            // Runs last, so the load state is computed from the new tabIndex and adapter.
            fragment.updateLoadState();
        }
    }

    @Override
    public void onUpClick() {
        // Same steps as onCmtClick, but for tab 1 and the vote adapter.
        if (fragment.tabIndex != 1) {
            fragment.tabIndex = 1;

            fragment.cmtList.setAdapter(fragment.voteAdapter);
            // 切换tab后更新头部
            fragment.newsHeaderView.setTab(fragment.tabIndex);
            fragment.tabView.setTab(fragment.tabIndex);
            fragment.newsHeaderView.setNewsData(fragment.timeLineItem);
            fragment.tabView.setCounts(fragment.timeLineItem.commentCount, fragment.timeLineItem.voteCount);
            fragment.tabView.invalidate();
            fragment.updateLoadState();
        }
    }
}
