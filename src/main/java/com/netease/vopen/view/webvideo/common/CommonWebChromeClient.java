/*
 * Connects the system WebView's chrome events to the host screen's views. onShowCustomView moves
 * the page's full-screen view into videoLayout, hides nonVideoLayout and remembers the view and
 * its callback; onHideCustomView undoes exactly that and releases both. The fullscreen callback
 * hears true on show and false on hide. Progress drives the optional progress bar and loading
 * view, and titles go to the title callback.
 */
package com.netease.vopen.view.webvideo.common;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client of the system web view: plays a page's full-screen video in videoLayout (hiding
 * nonVideoLayout meanwhile), shows the loading view and progress bar while a page loads, and
 * passes on the page title.
 */
public class CommonWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    public interface onReceivedTitleCallback {
        void onReceivedTitle(String title);
    }

    private ViewGroup nonVideoLayout;
    private ViewGroup videoLayout;
    private View loadingView;
    private ProgressBar progressBar;

    private View videoView;
    private CustomViewCallback videoCallback;
    private ToggledFullscreenCallback fullscreenCallback;
    private onReceivedTitleCallback titleCallback;

    /**
     * With this constructor the layouts stay null, so any full-screen request is declined at once
     * in onShowCustomView.
     */
    public CommonWebChromeClient() {
    }

    public CommonWebChromeClient(ViewGroup nonVideoLayout, ViewGroup videoLayout, View loadingView, CommonWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.fullscreenCallback = callback;
    }

    public void setOnReceivedTitleCallback(onReceivedTitleCallback callback) {
        this.titleCallback = callback;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar and the loading view both stay visible below 100 and are removed from layout
            // at 100.
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleCallback != null) {
            titleCallback.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Without a container the request is refused by telling the web view straight away that
        // the custom view is hidden.
        if (videoLayout == null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        if (nonVideoLayout != null) {
            // INVISIBLE rather than GONE keeps the page's layout size while the video covers the
            // screen.
            nonVideoLayout.setVisibility(View.INVISIBLE);
        }
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenCallback != null) {
            fullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Nothing is showing, so a repeated or stray hide returns here. A non-null videoView also
        // means videoLayout was non-null when it was set, so the lines below need no null check on
        // it.
        if (videoView == null) {
            return;
        }
        videoLayout.removeView(videoView);
        videoLayout.setVisibility(View.INVISIBLE);
        if (nonVideoLayout != null) {
            nonVideoLayout.setVisibility(View.VISIBLE);
        }
        videoView = null;
        if (videoCallback != null) {
            videoCallback.onCustomViewHidden();
            videoCallback = null;
        }
        if (fullscreenCallback != null) {
            fullscreenCallback.toggledFullscreen(false);
        }
    }
}
