/*
 * Has NPSActivity prepare its options menu again at each web page state change (start, update,
 * finish and error). An error also shows the activity's error layout, which NPSCloseClickListener
 * hides again when it reloads.
 */
package com.netease.vopen.activity;

import android.view.View;
import android.webkit.WebView;

import com.netease.vopen.frag.BaseWebViewFragment;

class NPSWebViewStateListener implements BaseWebViewFragment.WebViewCallback {
    final NPSActivity activity;

    NPSWebViewStateListener(NPSActivity fa){
        this.activity = fa;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageUpdated(WebView view, String url) {
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.supportInvalidateOptionsMenu();
        activity.errorLayout.setVisibility(View.VISIBLE);
    }
}
