/*
 * WebView callback for the column article that reacts only to load errors; the start, finish and
 * resource hooks are empty.
 */
package com.netease.vopen.activity;

import android.webkit.WebView;

import com.netease.vopen.frag.BaseWebViewFragment;

class ColumnWebListener implements BaseWebViewFragment.WebViewCallback {
    final ColumnArticleActivity activity;

    ColumnWebListener(ColumnArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // The no-data state replaces only a loading view that is still showing, so an error
        // reported after loading has finished does not switch the view to no-data.
        if (activity.loadingView.isShowing()) {
            activity.loadingView.showNoData();
        }
    }
}
