/*
 * Retries the detail screen on click: it shows the loading state, reloads comments with true, and
 * reloads the web view at its current URL.
 */
package com.netease.vopen.activity;

import android.view.View;

class TalkDetailRefreshClickListener implements View.OnClickListener {
    final TalkDetailActivity activity;

    TalkDetailRefreshClickListener(TalkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stateView.showLoading();
        activity.loadComments(true);
        activity.webView.loadUrl(activity.webView.getUrl());
    }
}
