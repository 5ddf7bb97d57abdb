/*
 * A fragment hosting a video-capable WebView that loads a URL taken from its arguments or its
 * activity's intent, sending a Cookie header with it. setupWebView configures the settings, a
 * chrome client that moves fullscreen video between two containers, and a WebViewClient. That
 * client injects a JavaScript bridge script after every page load and intercepts the special URLs
 * the page uses to call native code. Native code answers through callJsFunction, which runs
 * JavaScript against the injected bridge object. Embedders plug in through the JsCallHandler,
 * WebPageListener and fullscreen callback setters, and the WebView is paused, resumed and
 * destroyed with the fragment lifecycle.
 */
package com.netease.vopen.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.netease.vopen.R;
import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.common.h5.BaseCommonWebViewFragment;
import com.netease.vopen.config.AppConstants;
import com.netease.vopen.jsbridge.JsBridge;
import com.netease.vopen.jsbridge.JsCallHandler;
import com.netease.vopen.util.io.AssetUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.view.webvideo.VideoEnabledWebChromeClient;
import com.netease.vopen.view.webvideo.VideoEnabledWebView;

import java.util.HashMap;
import java.util.Map;

public class BaseWebViewFragment extends BaseFragment implements JsBridge {
    private ViewGroup videoContainer;
    private ViewGroup nonVideoContainer;
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient chromeClient;
    private String title;
    /**
     * The URL last requested by loadUrl. getCurrentUrl instead asks the WebView, so after in-page
     * navigation the two can differ.
     */
    private String currentUrl;
    private ViewGroup container;
    private JsCallHandler jsCallHandler;
    private VideoEnabledWebChromeClient.FullscreenListener fullscreenCallback;
    private ProgressBar progressBar;
    private WebPageListener pageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the base fragment supplies a view, it is added at index 0 of the inflated layout,
        // filling it and sitting beneath the layout's own children.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.container = (ViewGroup) inflater.inflate(getLayoutId(), container,
                false);
        if (view != null) {
            this.container.addView(view, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        this.webView = (VideoEnabledWebView) this.container
                .findViewById(R.id.web_view);
        this.nonVideoContainer = (ViewGroup) this.container
                .findViewById(R.id.nonVideoLayout);
        this.videoContainer = (ViewGroup) this.container
                .findViewById(R.id.videoLayout);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.debug("BaseWebViewFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The WebView is configured and loaded only after the view exists, because setupWebView
        // uses the containers found in onCreateView.
        setupWebView();
        loadUrl();
    }

    public int getLayoutId() {
        return R.layout.base_webview_layout;
    }

    public void loadUrl() {
        if (webView != null) {
            // keep track of the URL
            currentUrl = getUrl();
            if (!TextUtils.isEmpty(currentUrl)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", AppConstants.COOKIE);
                // load the URL specified
                webView.loadUrl(currentUrl, map);
            }
        }
    }

    public void reload() {
        if (webView != null) {
            loadUrl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API level 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11 && webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (Build.VERSION.SDK_INT >= 11 && webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Child views are removed before destroy, and the field is nulled so later calls such as
        // evaluateJs and canGoBack become no-ops.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Hook for subclasses to free their own resources, called after the WebView is destroyed.
        release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (container != null) {
            webView.loadUrl("about:blank");
            if (webView != null) {
                container.removeView(webView);
            }
            container = null;
        }
        super.onDestroyView();
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null)
            webView.goBack();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {

        // configure the WebView settings
        WebSettings webSettings = webView.getSettings();

        // JavaScript is needed for the injected bridge script and for callJsFunction.
        webSettings.setJavaScriptEnabled(true);
        // disable database
        webSettings.setDatabaseEnabled(false);
        webSettings.setSaveFormData(false);
        // zooming
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(false);
        }
        // file access
        webSettings.setAllowFileAccess(true);
        // viewport
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // DOM storage
        webSettings.setDomStorageEnabled(true);
        // enable cache
        webSettings.setAppCacheEnabled(true);
        // enable geo
        webSettings.setGeolocationEnabled(true);
        // geo Database Path
        webSettings.setGeolocationDatabasePath(getActivity().getCacheDir()
                .toString());

        // user agent
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " "
                + ScreenUtils.getDeviceInfo(getActivity()));

        // allow mixed content from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the compatibility mode lets an HTTPS page load some HTTP content
            // instead of blocking all of it.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // chrome client with fullscreen video support
        chromeClient = new VideoEnabledWebChromeClient(nonVideoContainer,
                videoContainer, null, webView);
        webView.setWebChromeClient(chromeClient);
        // The listener is fixed here and forwards to fullscreenCallback, so setFullscreenCallback
        // works whether it is called before or after setup.
        chromeClient.setFullscreenListener(new VideoEnabledWebChromeClient.FullscreenListener() {

            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                if (fullscreenCallback != null)
                    fullscreenCallback.onFullscreenChanged(isFullscreen);
            }
        });
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            // The bridge script is read from assets once, when the client is created, and reused
            // for every page.
            private String bridgeScript = AssetUtil.readAsset(getActivity(),
                    "openCourseJsBridge.mini.js");

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.info("BaseWebViewFragment", "onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (pageListener != null) {
                    pageListener.onPageStarted(view, url);
                }
                if (jsCallHandler != null) {
                    jsCallHandler.onPageStart(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.info("BaseWebViewFragment", "onPageFinished: " + url);
                super.onPageFinished(view, url);
                try {
                    // Injected after every finished page because a navigation discards earlier
                    // script. Until this runs, the callJsFunction guard on
                    // window.OpenCourseJSBridge makes calls from native code do nothing.
                    evaluateJs(bridgeScript);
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
                Logger.info("BaseWebViewFragment", "shouldOverrideUrlLoading: " + url);
                try {
                    if (!TextUtils.isEmpty(url)
                            && url.startsWith("opencourse://jsbridge/call/")) {
                        // A bridge URL with fewer than three parts, or a parameter that fails to
                        // decode, throws here and falls through to the outer catch, then to the
                        // listener and a normal load.
                        String[] args = url.replace("opencourse://jsbridge/call/", "")
                                .split("/", 3);
                        String tagId = args[0];
                        String callbackId = args[1];
                        byte[] bytes = Base64.decode(args[2], Base64.DEFAULT);
                        String param = new String(bytes, "utf-8");
                        dispatchJsCall(tagId, param, callbackId);
                        return true;
                    } else if (!TextUtils.isEmpty(url)
                            && url.startsWith("openapp.jdmobile")) {
                        // URLs with this prefix are opened as an ACTION_VIEW intent instead of
                        // being loaded in the page.
                        Uri uri = Uri.parse(url);
                        // 将功能Scheme以Intent.ACTION_VIEW的形式传入recomIntent
                        Intent recomIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // 启动该Intent
                        getActivity().startActivity(recomIntent);
                        return true;
                    } else if (!TextUtils.isEmpty(url) && !url.startsWith("http")
                            && !url.startsWith("ftp")) {
                        try {
                            Uri uri = Uri.parse(url);
                            if (uri.getScheme().equals("neteasevopen")) {
                                Intent recomIntent = new Intent(getActivity(),
                                        ShareHandleActivity.class);
                                recomIntent.setData(uri);
                                getActivity().startActivity(recomIntent);
                                getActivity().finish();
                            } else {
                                Intent recomIntent = new Intent(Intent.ACTION_VIEW,
                                        uri);
                                getActivity().startActivity(recomIntent);
                            }
                            return true;
                        } catch (Exception e) {
                            // Any exception while parsing or launching the link, such as no app
                            // being installed for it, still counts as handled, so the WebView
                            // never tries to load the raw scheme.
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is only told about ordinary URLs. Its void return cannot change the
                // decision, and returning false lets the WebView load the URL itself.
                if (pageListener != null) {
                    pageListener.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // The stored title is replaced with the failing URL before the listener is told
                // about the error.
                Logger.info("BaseWebViewFragment", "onReceivedError: " + currentUrl);
                // Handle the error
                setTitle(failingUrl);
                if (pageListener != null) {
                    pageListener.onReceivedError(view, errorCode, description,
                            failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                try {
                    // Cancelling the handler stops the load for any certificate error, so such
                    // pages never display.
                    handler.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to whatever app opens the URL. If no activity handles it,
                // the exception is only printed.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public String getUrl() {
        // The fragment argument PARAM_URL wins when it is non-empty. Otherwise the same key is
        // read from the activity's intent, and the method returns null when neither has a value or
        // the fragment is detached.
        String url = null;
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("PARAM_URL");
            if (!TextUtils.isEmpty(url))
                return url;
        }

        Activity activity = getActivity();
        if (activity != null) {
            url = activity.getIntent().getStringExtra("PARAM_URL");
        }
        return url;
    }

    public void initData() {
    }

    public void release() {
        //do nothing
    }

    public String getCurrentUrl() {
        return webView != null ? webView.getUrl() : null;
    }

    /**
     * Runs script by loading it as a javascript: URL on the current page. It does nothing for an
     * empty script or after the WebView has been destroyed.
     */
    public void evaluateJs(final String script) {
        if (!TextUtils.isEmpty(script) && webView != null) {
            String url = "javascript:" + script;
            webView.loadUrl(url);
        }
    }

    @Override
    public void callJsFunction(String name, String param) {
        Logger.debug("BaseWebViewFragment", name + ":" + param);
        // The string form escapes the parameter with escapeJsString and wraps it in single quotes,
        // so it reaches the page as a JavaScript string.
        evaluateJs("if(window.OpenCourseJSBridge){OpenCourseJSBridge._invokeWebFunction('" + name
                + "', '" + BaseCommonWebViewFragment.escapeJsString(param) + "')}");
    }

    @Override
    public void callJsFunction(String name, Object param) {
        Logger.debug("BaseWebViewFragment", name + ":" + param.toString());
        // The object form inserts param.toString() unquoted, so it must already be a valid
        // JavaScript expression such as a JSON object.
        evaluateJs("if(window.OpenCourseJSBridge){OpenCourseJSBridge._invokeWebFunction('" + name
                + "', " + param.toString() + ")}");
    }

    private void dispatchJsCall(final String tagId, final String param,
                                final String callbackId) {

        // Calls from the page are dropped when no JsCallHandler has been set.
        if (jsCallHandler != null) {
            jsCallHandler.handle(tagId, param, callbackId);
        }

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setJsCallHandler(JsCallHandler handler) {
        this.jsCallHandler = handler;
    }

    public void setPageListener(WebPageListener listener) {
        this.pageListener = listener;
    }

    public void setFullscreenCallback(VideoEnabledWebChromeClient.FullscreenListener callback) {
        this.fullscreenCallback = callback;
    }

    public void setVideoEventListener(VideoEnabledWebChromeClient.VideoEventListener listener) {
        if (chromeClient != null) {
            chromeClient.setVideoEventListener(listener);
        }
    }

    /**
     * Stored only once chromeClient exists, so this must be called after onViewCreated has run
     * setupWebView. Otherwise the bar is ignored, and the page-start and page-finish visibility
     * changes never happen.
     */
    public void setProgressBar(ProgressBar progressBar) {
        if (chromeClient != null) {
            this.progressBar = progressBar;
            chromeClient.setProgressBar(progressBar);
        }
    }

    public void setScrollBarsEnabled(boolean horizontal, boolean vertical) {
        if (webView != null) {
            webView.setHorizontalScrollBarEnabled(horizontal);
            webView.setVerticalScrollBarEnabled(vertical);
        }
    }

    /**
     * Observer for page events. Every method is a notification called after the fragment's own
     * handling, and none can alter the WebView's behaviour.
     */
    public interface WebPageListener {
        void onReceivedError(final WebView view, final int errorCode, final String description,
                              final String failingUrl);

        void onPageFinished(final WebView view, final String url);

        void onPageStarted(final WebView view, final String url);

        void shouldOverrideUrlLoading(final WebView view, final String url);
    }
}
