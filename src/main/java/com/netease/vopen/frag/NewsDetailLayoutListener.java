/*
 * One-shot layout callback that lets the fragment recompute the header height once the header has
 * been laid out.
 */
package com.netease.vopen.frag;

import android.view.ViewTreeObserver;

class NewsDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final NewsDetailFragment fragment;

    NewsDetailLayoutListener(NewsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first stops later layout passes from calling updateHeaderHeight again.
        fragment.newsHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        fragment.updateHeaderHeight();
    }
}
