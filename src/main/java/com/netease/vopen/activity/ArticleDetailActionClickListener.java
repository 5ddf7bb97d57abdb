/*
 * Retry handler for the article detail screen: a click puts the loading view into its loading
 * state, then asks the article fragment to reload.
 */
package com.netease.vopen.activity;

import android.view.View;

class ArticleDetailActionClickListener implements View.OnClickListener{
    
    final ArticleDetailActivity activity;
    
    ArticleDetailActionClickListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.loadingView.showLoading();
        activity.articleFragment.reload();
    }
}
