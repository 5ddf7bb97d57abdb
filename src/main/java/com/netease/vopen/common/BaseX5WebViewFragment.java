/*
 * Hosts an X5 WebView in a fragment: onCreateView inflates the layout, onViewCreated configures
 * the WebView and loads the URL from the arguments or the host activity's intent, sending the
 * login cookie as a header. A WebViewClient injects a bridge script after each page finishes and
 * routes custom-scheme navigations either to the JsBridge2 set by the caller or to other
 * activities; native code answers the page by running JavaScript through executeJs. Callers
 * observe page, title and fullscreen events through listeners passed to setters, which may be set
 * at any time because each callback checks for null. The WebView is destroyed in onDestroyView or
 * onDestroy, whichever runs first.
 */
package com.netease.vopen.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.common.h5.BaseCommonWebViewFragment;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.util.display.DisplayUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.webvideo.x5.X5ChromeClient;
import com.netease.vopen.view.webvideo.x5.X5WebView;
import com.netease.vopen.jsbridge.JsBridgeCallback;
import com.netease.vopen.web.JsBridge2;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class BaseX5WebViewFragment extends BaseFragment
        implements JsBridgeCallback {

    private static final String TAG = X5WebView.TAG;

    private X5WebView webView;
    private X5ChromeClient chromeClient;
    /**
     * nonVideoLayout and videoLayout are handed to the chrome client so it can move web video into
     * full screen.
     */
    private ViewGroup rootView, videoLayout, nonVideoLayout;
    private ProgressBar progressBar;

    private JsBridge2 jsBridge;
    /**
     * Reset in every onResume and subtracted in onPageFinished, so the logged time runs from the
     * last resume, not from the page start.
     */
    private long pageStartTime;
    private String url, title;
    private PageCallback pageListener;
    private X5ChromeClient.FullscreenListener fullscreenListener;
    private X5ChromeClient.TitleListener titleListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
    }

    public int getLayoutId() {
        return R.layout.base_x5webview_layout;
    }

    public void onInit() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The parent's view, if any, is added at index 0 so it is drawn first, under the layout's
        // own children; the layout root must be a ViewGroup.
        View customView = super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        if (customView != null) {
            rootView.addView(customView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        webView = (X5WebView) rootView.findViewById(R.id.web_view);
        nonVideoLayout = (ViewGroup) rootView.findViewById(R.id.nonVideoLayout);
        videoLayout = (ViewGroup) rootView.findViewById(R.id.videoLayout);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");

        initWebView();
        // initWebView must run first so the clients, user agent and bridge handling are in place
        // before the first request.
        loadPage();
    }

    @Override
    public void onResume() {
        // WebView pause and resume are only called on API 11 and up, and webView may already be
        // null after onDestroyView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && webView != null) {
            webView.onResume();
        }
        super.onResume();
        pageStartTime = System.currentTimeMillis();
        Logger.debug(TAG, "onResume mPageStartTime = " + pageStartTime);
    }

    public void reload() {
        if (webView != null) {
            // loadPage reads the URL again, so a changed argument or intent takes effect on
            // reload.
            loadPage();
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        Logger.debug(TAG, "initX5WebView");
        WebSettings webSetting = webView.getSettings();
        // JavaScript is needed both by pages and by the bridge script injected in onPageFinished.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(false);
        webSetting.setSaveFormData(false);
        webSetting.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setDisplayZoomControls(false);
        }
        webSetting.setAllowFileAccess(true);
        webSetting.setUseWideViewPort(true);// 关键点
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
        webSetting.setGeolocationEnabled(true);
        // The geolocation database lives in the app's cache directory.
        final String dir = getActivity().getCacheDir().toString();
        webSetting.setGeolocationDatabasePath(dir);

        //设置UA
        String ua = webSetting.getUserAgentString() + " " + DisplayUtil.getUserAgentSuffix(getActivity());
        webSetting.setUserAgentString(ua);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, HTTPS pages may load some HTTP content under the compatibility
            // rules.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The chrome client only sees these wrappers, which read fullscreenListener and
        // titleListener when an event fires, so listeners set after init still get events.
        chromeClient = new X5ChromeClient(nonVideoLayout, videoLayout, null, webView);
        chromeClient.setFullscreenListener(new X5ChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreenChanged(fullscreen);
                }
            }
        });
        chromeClient.setTitleListener(new X5ChromeClient.TitleListener() {
            @Override
            public void onTitleChanged(String title) {
                if (titleListener != null) {
                    titleListener.onTitleChanged(title);
                }
            }
        });
        webView.setWebChromeClient(chromeClient);

        webView.clearCache(false);

        webView.setWebViewClient(new WebViewClient() {

            // Read from assets once, when this client is created, and reused for every page.
            private String jsBridgeScript = FileUtils.readAssetText(getActivity(),
                    "openCourseJsBridge.mini.js");

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.info(TAG, "onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                if (jsBridge != null) {
                    // The bridge is given each starting URL before any calls from that page reach
                    // it.
                    jsBridge.setUrl(url);
                }
                if (pageListener != null) {
                    pageListener.onPageStarted(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info(TAG, "onPageFinished: " + url);
                Logger.info(TAG, "onPageFinished Time =  " + (System.currentTimeMillis() - pageStartTime));
                super.onPageFinished(view, url);
                try {
                    // Injected after every finished page load; a failure is only logged, and the
                    // progress bar and listener below still update.
                    executeJs(jsBridgeScript);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (pageListener != null) {
                    pageListener.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.info(TAG, "shouldOverrideUrlLoading: " + url);
                try {
                    if (!TextUtils.isEmpty(url)
                            && url.startsWith("opencourse://jsbridge/call/")) {
                        String callPath = url.replace("opencourse://jsbridge/call/", "");
                        String[] strings = callPath.split("/", 3);
                        String function = strings[0];
                        String callbackId = strings[1];
                        byte[] bytes = Base64.decode(strings[2], Base64.DEFAULT);
                        String data = new String(bytes, "utf-8");
                        invokeBridge(function, data, callbackId);
                        return true;
                    }
                    // URLs with this prefix are handed to whichever app handles ACTION_VIEW.
                    if (!TextUtils.isEmpty(url)
                            && (url.startsWith("openapp.jdmobile"))) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                        return true;
                    }
                    // Any remaining URL not starting with http or ftp is consumed here: the app's
                    // own scheme goes to ShareHandleActivity and finishes the host activity, other
                    // schemes go to the system. True is returned even when starting the activity
                    // throws or the scheme is null, so the WebView never loads these URLs itself.
                    if (!TextUtils.isEmpty(url) && !url.startsWith("http")
                            && !url.startsWith("ftp")) {
                        //尝试使用系统解析外部链接
                        Uri uri = Uri.parse(url);
                        try {
                            if (uri.getScheme().equals("neteasevopen")) {
                                Intent intent = new Intent(getActivity(), ShareHandleActivity.class);
                                intent.setData(uri);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                getActivity().startActivity(intent);
                            }
                            return true;
                        } catch (Exception e) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached by http and ftp URLs and by bridge URLs whose parsing threw; returning
                // false lets the WebView load them.
                if (pageListener != null) {
                    pageListener.onUrlOverride(view, url);
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.info(TAG, "onReceivedError: " + url);
                // The failing URL is handed to setTitle, which subclasses can override.
                setTitle(failingUrl);

                if (pageListener != null) {
                    pageListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(final WebView view,
                                           final SslErrorHandler sslErrorHandler, final SslError sslError) {
                try {
                    // Every SSL error cancels the load; no certificate problem is ever accepted.
                    sslErrorHandler.cancel();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        });

        // Downloads never happen inside the WebView: the URL is passed to an ACTION_VIEW activity,
        // and if none exists nothing happens.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有找到应用
                }
            }
        });
    }

    public void loadPage() {
        if (webView != null) {
            // The url field is refreshed on every load; nothing is loaded when no URL can be
            // found.
            url = getUrlArgument();
            if (!TextUtils.isEmpty(url)) {
                // 加载需要显示的网页
                Map<String, String> extraHeaders = new HashMap<String, String>();
                // The cookie header goes only with this first request; loadUrl is not called again
                // by this fragment for later navigations.
                extraHeaders.put("Cookie", LoginUserInfo.getCookie());
                webView.loadUrl(url, extraHeaders);
            }
        }
    }

    public String getUrlArgument() {
        // A non-empty PARAM_URL argument wins over the activity's intent extra of the same key;
        // null when the fragment has no activity and no argument.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("PARAM_URL");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getIntent().getStringExtra("PARAM_URL");
    }

    public String getCurrentUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        return null;
    }

    @Override
    public void callJsFunction(String functionName, String data) {
        Logger.debug(TAG, functionName + ":" + data);
        // The string is escaped and wrapped in single quotes; the guard makes the call a no-op on
        // pages without window.OpenCourseJSBridge.
        executeJs("if(window.OpenCourseJSBridge){" + "OpenCourseJSBridge._invokeWebFunction('" + functionName
                + "', '" + BaseCommonWebViewFragment.escapeJsString(data) + "')" + "}");
    }

    @Override
    public void callJsFunction(String functionName, Object data) {
        Logger.debug(TAG, functionName + ":" + data.toString());
        // data.toString() is inserted unquoted, so it must already be a JavaScript expression:
        // text {"a":1} yields _invokeWebFunction('name', {"a":1}).
        executeJs("if(window.OpenCourseJSBridge){" + "OpenCourseJSBridge._invokeWebFunction('" + functionName
                + "', " + data.toString() + ")" + "}");
    }

    public void executeJs(String js) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        if (webView != null) {
            // Runs the script by loading a javascript: URL; empty scripts and a destroyed WebView
            // are ignored.
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * 调用js模块
     *
     * @param functionName
     * @param data
     * @param callbackId
     */
    private void invokeBridge(String functionName, String data,
                              String callbackId) {
        // Bridge calls are dropped when no JsBridge2 has been set.
        if (jsBridge != null) {
            jsBridge.invoke(functionName, data, callbackId);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJsBridge(JsBridge2 jsBridge) {
        this.jsBridge = jsBridge;
    }

    public void setPageListener(PageCallback pageListener) {
        this.pageListener = pageListener;
    }

    public void setFullscreenListener(X5ChromeClient.FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public void setTitleListener(X5ChromeClient.TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setProgressBar(ProgressBar bar) {
        // Has no effect before initWebView creates the chrome client, so it must be called after
        // onViewCreated. The same bar is shown on page start and hidden on finish here, and is
        // also given to the chrome client.
        if (chromeClient != null) {
            progressBar = bar;
            chromeClient.setProgressBar(bar);
        }
    }

    public void setScrollBarsEnabled(boolean horizontal, boolean vertical) {
        if (webView != null) {
            webView.setHorizontalScrollBarEnabled(horizontal);
            webView.setVerticalScrollBarEnabled(vertical);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // webView may already be null if onDestroyView ran first.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Subclass hook, called after the WebView is destroyed.
        onRelease();
        super.onDestroy();
    }

    public void onRelease() {

    }

    @Override
    public void onDestroyView() {
        // 清空页面内容并移除webView
        if (rootView != null) {
            // Loads a blank page before the WebView is removed and destroyed.
            webView.loadUrl("about:blank");
            if (webView != null) {
                rootView.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            rootView = null;
        }
        super.onDestroyView();
    }

    public boolean canGoBack() {
        // False once the WebView has been destroyed.
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public interface PageCallback {

        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description,
                              String failingUrl);

        void onUrlOverride(WebView view, String url);
    }

}
