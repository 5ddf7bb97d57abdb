package com.netease.ad.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps http(s) pages in the ad web view, hands other schemes (tel:, market:, ...) to the system,
 * and tells the navigation listener when a page starts or finishes, so back/forward can update.
 */
public class AdWebViewClient extends WebViewClient {
    private final Activity activity;
    private AdWebView.NavigationListener navigationListener;

    public AdWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setNavigationListener(AdWebView.NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (navigationListener != null) {
            navigationListener.onStateChanged();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (navigationListener != null) {
            navigationListener.onStateChanged();
        }
    }
}
