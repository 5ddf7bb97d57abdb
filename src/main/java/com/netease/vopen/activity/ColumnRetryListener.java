/*
 * Retry click handler: it shows the loading view again and then has articleFragment load its URL
 * anew.
 */
package com.netease.vopen.activity;

import android.view.View;

class ColumnRetryListener implements View.OnClickListener {
    final ColumnArticleActivity activity;

    ColumnRetryListener(ColumnArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadingView.showLoading();
        activity.articleFragment.loadUrl();
    }
}
