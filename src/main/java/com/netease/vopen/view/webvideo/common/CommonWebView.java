package com.netease.vopen.view.webvideo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system WebView used by the app's plain web pages (course descriptions, rules, notes).
 */
public class CommonWebView extends WebView {
    public static final String TAG = CommonWebView.class.getSimpleName();

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
