package com.netease.vopen.view.webvideo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system WebView used by the app's plain web pages (course descriptions, rules, notes).
 */
public class CommonWebView extends WebView {
    public static final String TAG = CommonWebView.class.getSimpleName();

    /** False: the page does not scroll itself (it sits in a scrolling parent that moves it). */
    public boolean enableWebViewScroll = true;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (enableWebViewScroll) {
            super.scrollTo(x, y);
        }
    }
}
