/*
 * Bridges the article fragment's back and share actions to the article detail activity, as a
 * system back press and as the activity's onShare.
 */
package com.netease.vopen.activity;

import com.netease.vopen.frag.WebArticleFragment;

class ArticleFragmentListener implements WebArticleFragment.ActionListener {
    final ArticleDetailActivity activity;

    ArticleFragmentListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.onBackPressed();
    }

    @Override
    public void onShareClick() {
        activity.onShare();
    }
}
