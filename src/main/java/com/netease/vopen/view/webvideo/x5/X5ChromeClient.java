/*
 * Does for the SDK web view what the system chrome client does: a page's full-screen view is moved
 * into videoLayout while nonVideoLayout is hidden, and onHideCustomView puts both back, answers
 * the saved callback and clears the saved view. The full-screen and title listeners are optional
 * and are told of each change. The layouts are final and fixed at construction.
 */
package com.netease.vopen.view.webvideo.x5;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client that plays a page's full-screen video in videoLayout (hiding nonVideoLayout
 * meanwhile), shows loadingView while a page loads, and passes on the page title.
 */
public class X5ChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }

    public interface TitleListener {
        void onTitleChanged(String title);
    }

    private final ViewGroup nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private ProgressBar progressBar;

    private View videoView;
    private CustomViewCallback videoCallback;
    private FullscreenListener fullscreenListener;
    private TitleListener titleListener;

    public X5ChromeClient(ViewGroup nonVideoLayout, ViewGroup videoLayout, View loadingView, X5WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            // Unlike the loading view, the progress bar only gets the value here; its visibility
            // is left to the caller.
            progressBar.setProgress(newProgress);
        }
        if (loadingView != null) {
            loadingView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onTitleChanged(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // With no container the request is declined at once, so the web view does not wait for a
        // custom view that is never shown.
        if (videoLayout == null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoCallback = callback;
        if (nonVideoLayout != null) {
            nonVideoLayout.setVisibility(View.INVISIBLE);
        }
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Guards against a hide without a prior show; since videoView is only set after the
        // videoLayout null check, videoLayout is non-null whenever this passes.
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
            // Tells the web view once that the full-screen view is gone; clearing the field keeps
            // a later hide from calling it again.
            videoCallback.onCustomViewHidden();
            videoCallback = null;
        }
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(false);
        }
    }
}
