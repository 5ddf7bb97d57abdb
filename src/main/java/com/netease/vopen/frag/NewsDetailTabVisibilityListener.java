/*
 * Sets the fragment's tab view to VISIBLE or GONE as the comment list calls onShowTab and
 * onHideTab. GONE also frees the space the view took in the layout.
 */
package com.netease.vopen.frag;

import android.view.View;

import com.netease.vopen.view.CommentListView;

class NewsDetailTabVisibilityListener implements CommentListView.OnTabChangeListener {

    final NewsDetailFragment	fragment;

    NewsDetailTabVisibilityListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowTab() {
        fragment.tabView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideTab() {
        fragment.tabView.setVisibility(View.GONE);
    }
}
