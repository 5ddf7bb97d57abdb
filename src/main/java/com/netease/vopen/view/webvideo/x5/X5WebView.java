/*
 * Extends the Tencent X5 WebView so that setting a chrome client also turns on JavaScript. Every
 * load method first registers a JavaScript interface object under a fixed name, and a per-instance
 * flag limits that registration to the first load. Each scroll change is classified as bottom, top
 * or middle and passed to one optional listener, with the bottom case checked first.
 */
package com.netease.vopen.view.webvideo.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * 带视频支持的webview,可监听滚动到顶部、底部和中间位置
 */

public class X5WebView extends WebView {

    public static final String TAG = X5WebView.class.getSimpleName();

    /**
     * Set by injectJsInterface and never reset, so later loads on the same view skip registration.
     */
    private boolean jsInterfaceAdded = false;

    /**
     * While null, scroll changes reach only the superclass.
     */
    private OnScrollChangeListener scrollListener;

    public X5WebView(Context context) {
        super(context);

    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public X5WebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public X5WebView(Context context, AttributeSet attributeSet, int defStyle, boolean mPrivateBrowsing) {
        super(context, attributeSet, defStyle, mPrivateBrowsing);
    }

    public X5WebView(Context context, AttributeSet attributeSet, int defStyle, Map<String, Object> jsInterfaces, boolean mPrivateBrowsing) {
        super(context, attributeSet, defStyle, jsInterfaces, mPrivateBrowsing);
    }

    // 设置WebChromeClient时开启JavaScript
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        // JavaScript is switched on before the client is handed to the superclass, every time a
        // client is set; nothing here turns it back off.
        getSettings().setJavaScriptEnabled(true);
        super.setWebChromeClient(webChromeClient);
    }

    /**
     * @param htmlDatas
     * @param mimeType
     * @param encodingType
     * @Description 加载数据并添加JavaScript接口
     */
    @Override
    public void loadData(String htmlDatas, String mimeType, String encodingType) {
        // Injection runs before the superclass load so the interface is in place when the content
        // starts loading; the other load overrides follow the same order.
        injectJsInterface();
        super.loadData(htmlDatas, mimeType, encodingType);
    }

    /**
     * @param baseUrl
     * @param htmlDatas
     * @param mimeType
     * @param encodingType
     * @Description 加载数据并添加JavaScript接口
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String htmlDatas, String mimeType, String encodingType, String historyUrl) {
        injectJsInterface();
        super.loadDataWithBaseURL(baseUrl, htmlDatas, mimeType, encodingType, historyUrl);
    }


    /**
     * @param url
     * @Description 加载网络Url并添加JavaScript接口
     */
    @Override
    public void loadUrl(String url) {
        injectJsInterface();
        super.loadUrl(url);
    }

    /**
     * @param url
     * @param addition
     * @Description 加载网络Url并添加JavaScript接口
     */
    @Override
    public void loadUrl(String url, Map<String, String> addition) {
        injectJsInterface();
        super.loadUrl(url, addition);
    }

    /**
     * @Description 注入JavaScript接口,只注入一次
     */
    private void injectJsInterface() {
        // Only the first call registers; any load method can be that first call.
        if (!jsInterfaceAdded) {
            addJavascriptInterface(new Object() {
            }, "_VideoEnabledWebView");
            jsInterfaceAdded = true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // Content height times scale gives the rendered height, which is compared with the
            // visible height plus the scroll offset; for example content 1000 at scale 2.0 gives
            // 2000, and height 800 plus scrollY 1200 also gives 2000, so this counts as bottom. A
            // page that exactly fills the view at scrollY 0 therefore reports bottom, not top.
            if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1) {
                scrollListener.onScrollBottom(l, t, oldl, oldt);

            } else if (getScrollY() == 0) {
                // Reached only when the bottom test failed.
                scrollListener.onScrollTop(l, t, oldl, oldt);

            } else {
                // Any other vertical offset counts as middle.
                scrollListener.onScrollMiddle(l, t, oldl, oldt);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollListener = listener;
    }

    /**
     * Each callback receives the new and old horizontal and vertical scroll offsets unchanged from
     * onScrollChanged.
     */
    public interface OnScrollChangeListener {
        void onScrollBottom(int l, int t, int oldl, int oldt);

        void onScrollTop(int l, int t, int oldl, int oldt);

        void onScrollMiddle(int l, int t, int oldl, int oldt);
    }
}
