/*
 * Links page load events to the column detail activity's loading view: an error turns a visible
 * loading view into its error state, and a finished page hides it. Page start and update events do
 * nothing.
 */
package com.netease.vopen.activity;

import android.webkit.WebView;

import com.netease.vopen.frag.BaseWebViewFragment;

class ColumnDetailWebViewCallback implements BaseWebViewFragment.WebViewCallback {
  
  final ColumnDetailActivity activity;
  
  ColumnDetailWebViewCallback(ColumnDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    // This acts only while the loading view is still showing, so an error that comes after the
    // page is already visible does not cover it.
    if(activity.loadingView.isShowing()) {
      activity.loadingView.showError();
    }
  }
  
  @Override
  public void onPageFinished(WebView view, String url) {
    if(activity.loadingView.isShowing()) {
      activity.loadingView.hide();
    }
  }
  
  @Override
  public void onPageStarted(WebView webView, String url) {}

  @Override
  public void onPageUpdated(WebView webView, String url) {}
}
