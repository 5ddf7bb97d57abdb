/*
 * Reacts to web page events for ArticleDetailActivity by acting on its loadingView. A finished
 * page steps that view back, and a load error calls its loadUrl. Start and update events are
 * ignored.
 */
package com.netease.vopen.activity;

import android.webkit.WebView;

import com.netease.vopen.frag.BaseWebViewFragment;

class ArticleDetailWebViewListener implements BaseWebViewFragment.WebViewCallback {
    final ArticleDetailActivity activity;

    ArticleDetailWebViewListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Both handlers act only when loadingView reports back history, so a view with no history
        // is left untouched.
        if (activity.loadingView.canGoBack()) {
            activity.loadingView.goBack();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (activity.loadingView.canGoBack()) {
            activity.loadingView.loadUrl();
        }
    }

    @Override
    public void onPageUpdated(WebView view, String url) {

    }

}
