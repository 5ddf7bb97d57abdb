/*
 * Handles the retry button for the article list by requesting the first page again and switching
 * the loading view to its loading state.
 */
package com.netease.vopen.frag;

import android.view.View;

class ArticleListRetryListener implements View.OnClickListener {

    final ArticleListFragment f;

    ArticleListRetryListener(ArticleListFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.loadFirstPage();
        f.loadingView.showLoading();
    }
}
