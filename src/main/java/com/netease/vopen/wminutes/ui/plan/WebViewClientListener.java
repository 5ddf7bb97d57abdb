/*
 * Updates the activity's loading view from page events: a finished page hides it, and a load error
 * switches it to the no-data state.
 */
package com.netease.vopen.wminutes.ui.plan;

import android.webkit.WebView;

import com.netease.vopen.frag.BaseWebViewFragment;

class WebViewClientListener implements BaseWebViewFragment.WebViewCallback{
    final PlanDetailActivity activity;

    WebViewClientListener(PlanDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (activity.loadingView.isShowing()) {
            activity.loadingView.hide();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url) {

    }

    @Override
    public void onLoadResource(WebView webView, String url) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // Both handlers act only while the overlay is showing, so an error after the page is
        // already visible leaves the page in place; start and resource events are ignored.
        if (activity.loadingView.isShowing()) {
            activity.loadingView.showNoData();
        }
    }
}
