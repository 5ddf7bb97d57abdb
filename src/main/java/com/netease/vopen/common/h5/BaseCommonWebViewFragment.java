package com.netease.vopen.common.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.netease.guidemasker.util.NotchUtils;
import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.jsbridge.JsBridgeCallback;
import com.netease.vopen.jsbridge.JsBridgeHandler;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.view.webvideo.common.CommonWebChromeClient;
import com.netease.vopen.view.webvideo.common.CommonWebView;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 类描述：基础Fragment类
 */
public class BaseCommonWebViewFragment extends BaseFragment implements JsBridgeCallback {

    /**
     * Shares CommonWebView's tag so logs from both classes can be filtered together.
     */
    private static final String logTag = CommonWebView.TAG;

    /**
     * Stored only by setProgressBar, which does nothing until initWebView has created
     * chromeClient.
     */
    private ProgressBar progressBar;
    private CommonWebChromeClient chromeClient;
    /**
     * The chrome client wrappers read this field and titleCallback when each event fires, so both
     * may be set or replaced after initWebView.
     */
    private CommonWebChromeClient.ToggledFullscreenCallback fullscreenCallback;
    private CommonWebChromeClient.onReceivedTitleCallback titleCallback;
    private PageEventListener pageListener;
    /**
     * When null, bridge URLs are still consumed by shouldOverrideUrlLoading but no handler runs.
     */
    private JsBridgeHandler jsBridgeHandler;
    protected CommonWebView webView;
    private ViewGroup videoContainer;
    private ViewGroup nonVideoContainer;

    private String pageTitle;
    /**
     * Last URL handed to loadUrl by loadPageUrl; onReceivedError logs this value, not the failing
     * URL.
     */
    private String currentUrl;
    private ViewGroup rootView;

    /**
     * Recomputed on every page start from the ad flag parameter; false blocks launching other apps
     * for non-web schemes.
     */
    private boolean externalJumpAllowed = true;  //添加是否允许外链

    /**
     * Only ever set to true, so once one page carries the flag every later page in this fragment
     * also gets the cached script injected.
     */
    private boolean nativeModeEnabled = false; //是否开启native模式

    /**
     * Query parameter name; only the exact value "1" turns off external jumps for that page.
     */
    private String adFlagParam = "mwgn9a";//用来标识一个广告链接

    private String nativeFlagParam = "x9bp6o"; //用来标识native模式激活,1为激活

    /**
     * Empty here; called from onCreate, before any view or WebView exists.
     */
    public void initArguments() {
    }

    /**
     * Empty here; called from onDestroy after the WebView has been destroyed and before
     * super.onDestroy.
     */
    public void releaseResources() {
    }

    /**
     * Each method is called after the fragment's own handling of the matching WebViewClient event.
     */
    public interface PageEventListener {

        public void onPageStarted(WebView view, String url);

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        /**
         * Called only for URLs the fragment does not intercept, just before the WebView is told to
         * load them itself.
         */
        public void shouldOverrideUrl(WebView view, String url);

        public void onPageFinished(WebView view, String url);

    }

    /**
     * The layout must hold a CommonWebView with id web_view and ViewGroups nonVideoLayout and
     * videoLayout, because onCreateView casts all three.
     */
    public int getLayoutId() {
        return R.layout.base_x5webview_layout;
    }

    /**
     * Set in onResume; onPageFinished logs the time elapsed since, so the figure counts from the
     * last resume rather than from the load start.
     */
    private long pageStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ViewGroup)inflater.inflate(getLayoutId(), container, false);

        if(parentView != null) {
            // The base class view goes in at index 0, so it is drawn before the layout's own
            // children, sized to fill the parent.
            rootView.addView(parentView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        webView = (CommonWebView) rootView.findViewById(R.id.web_view);
        nonVideoContainer = (ViewGroup) rootView.findViewById(R.id.nonVideoLayout);
        videoContainer = (ViewGroup) rootView.findViewById(R.id.videoLayout);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiLog.logInfo(logTag, "onViewCreated");
        // initWebView needs the views found in onCreateView; it must run before loadPageUrl so the
        // clients are attached before the first load.
        initWebView();
        loadPageUrl();
    }

    @Override
    public void onResume() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(webView != null) {
                webView.onResume();
            }
        }
        super.onResume();
        pageStartTime = System.currentTimeMillis();
        UiLog.logInfo(logTag, "onResume mPageStartTime = " + pageStartTime);
    }

    /**
     * Reloads the start URL from arguments or intent rather than the page currently shown.
     */
    public void reload() {
        if(webView != null) {
            loadPageUrl();
        }
    }

    private void initWebView() {
        UiLog.logInfo(logTag, "initWebView");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(false);
        settings.setSaveFormData(false);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationEnabled(true);
        // Uses getActivity() without a null check; this holds because initWebView runs only from
        // onViewCreated.
        settings.setGeolocationDatabasePath(getActivity().getCacheDir().toString());
        //修改UA
        settings.setUserAgentString(settings.getUserAgentString());
        if(!isAdType2()){
            settings.setUserAgentString(settings.getUserAgentString() + " " + DeviceUtil.getUserAgent(getActivity()));
        }
        UiLog.logInfo(logTag, "UserAgent: " + settings.getUserAgentString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        chromeClient = new CommonWebChromeClient(nonVideoContainer, videoContainer, null, webView);
        // Both wrappers forward to whatever callback field is set at event time and do nothing
        // while it is null.
        chromeClient.setOnToggledFullscreen(new CommonWebChromeClient.ToggledFullscreenCallback() {

            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if(fullscreenCallback != null) {
                    fullscreenCallback.toggledFullscreen(fullscreen);
                }
            }
        });
        chromeClient.setOnReceivedTitleCallback(new CommonWebChromeClient.onReceivedTitleCallback() {

            @Override
            public void onReceivedTitle(String title) {
                if(titleCallback != null) {
                    titleCallback.onReceivedTitle(title);
                }
            }

        });
        webView.setWebChromeClient(chromeClient);
        // Passing false clears the WebView's resource cache but keeps disk files.
        webView.clearCache(false);
        webView.setWebViewClient(new WebViewClient() {

            // Read from assets once, when this client is built, then injected after every page
            // finishes.
            private String jsBridgeScript = FileUtils.readAssetText(
                    getActivity(), "openCourseJsBridge.mini.js");

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                UiLog.logWarning(logTag, "onPageStarted: " + url);
                UiLog.logWarning(logTag, "onPageStarted: webView_url " + (view == null ? "" : view.getUrl()));
                // Any exception in this block is swallowed silently, so the progress bar and
                // listener below still run.
                try {
                    Uri uri = Uri.parse(url);
                    // Example: a URL whose ad flag parameter is 1 sets the flag false; a value of
                    // 0 or no parameter sets it back to true.
                    if(TextUtils.equals(uri.getQueryParameter(adFlagParam),"1")){//相应广告参数
                        externalJumpAllowed = false;
                    }else{
                        externalJumpAllowed = true;
                    }

                    if(TextUtils.equals(uri.getQueryParameter(nativeFlagParam),"1")) {
                        nativeModeEnabled = true;
                    }
                    // The cached script is injected at page start and again at page finish; an
                    // empty script is skipped.
                    if (nativeModeEnabled) {
                        String script = AppCache.getSearchScript();
                        if (!TextUtils.isEmpty(script)) {
                            evaluateJs(script);
                        }
                    }
                } catch (Exception e) {
                }
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (pageListener != null) {
                    pageListener.onPageStarted(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                UiLog.logWarning(logTag, "onPageFinished: " + url);
                UiLog.logWarning(logTag, "onPageFinished Time =  " + (System.currentTimeMillis() - pageStartTime));
                UiLog.logWarning(logTag, "onPageFinished: webView_url " + (view == null ? "" : view.getUrl()));
                super.onPageFinished(view, url);
                try {
                    // Order is bridge script, then safe-area globals, then the native-mode script;
                    // an exception stops the rest, but the progress bar still hides and the
                    // listener still fires.
                    evaluateJs(jsBridgeScript);
                    injectSafeArea();
                    Uri uri = Uri.parse(url);
                    if(TextUtils.equals(uri.getQueryParameter(nativeFlagParam),"1")) {
                        nativeModeEnabled = true;
                    }
                    if (nativeModeEnabled) {
                        String script = AppCache.getSearchScript();
                        if (!TextUtils.isEmpty(script)) {
                            evaluateJs(script);
                        }
                    }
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
                UiLog.logWarning(logTag, "shouldOverrideUrlLoading: " + url);
                UiLog.logWarning(logTag, "shouldOverrideUrlLoading: webView_url " + (view == null ? "" : view.getUrl()));

                // Records the URL of the page making the request, not the target, before any
                // bridge call is processed.
                if (jsBridgeHandler != null && view != null) {
                    jsBridgeHandler.setCurrentUrl(view.getUrl());
                }

                try {
                    if (!TextUtils.isEmpty(url) && url.startsWith(
                            "opencourse://jsbridge/call/")) {
                        String tmp = url.replace("opencourse://jsbridge/call/", "");
                        String[] array = tmp.split("/", 3);
                        String handler = array[0];
                        String callbackName = array[1];
                        String params = array[2];
                        params = URLDecoder.decode(params, "UTF-8");
                        processJsBridge(handler, params, callbackName);
                        return true;
                    } else if (!TextUtils.isEmpty(url) && url.startsWith(
                            "openapp.jdmobile")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                        return true;
                    } else if (!TextUtils.isEmpty(url)
                            && !url.startsWith("http")
                            && !url.startsWith("ftp")) {
                        Uri uri = Uri.parse(url);
                        UiLog.logInfo(logTag, "uri = " + uri.toString());
                        try {
                            // A URL with no scheme makes getScheme return null; the resulting
                            // exception is caught just below and the URL is still consumed.
                            if (uri.getScheme().equals("neteasevopen")) {
                                // This scheme is passed to ShareHandleActivity as intent data, and
                                // the hosting activity is finished.
                                Intent intent = new Intent(getActivity(), ShareHandleActivity.class);
                                intent.setData(uri);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } else {
                                //跳转其他app
                                if (AdHelper.findAppByDeepLink(url) == null && externalJumpAllowed) {
                                    UiLog.logInfo(logTag, "跳转其他APP");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    getActivity().startActivity(intent);
                                }
                            }
                        } catch (Exception e) {

                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //其余链接交给WebView加载
                if (pageListener != null) {
                    pageListener.shouldOverrideUrl(view, url);
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                UiLog.logWarning(logTag, "onReceivedError: " + currentUrl);
                UiLog.logWarning(logTag, "onReceivedError: webView_url " + (view == null ? "" : view.getUrl()));
                // The failing URL, not a page title, is stored in pageTitle.
                setPageTitle(failingUrl);
                if (pageListener != null) {
                    pageListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(
                    WebView view, SslErrorHandler handler, SslError error) {
                UiLog.logWarning(logTag, "onReceivedSslError: webView_url " + (view == null ? "" : view.getUrl()));
                try {
                    // Every SSL error cancels the load; the page listener is not told about it.
                    handler.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                try {
                    // Downloads are handed to whatever app handles ACTION_VIEW for the URL; if
                    // none exists the exception is only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 注入安全区域上下边距
     */
    public void injectSafeArea() {
        try {
            // Builds window.SAFE_AREA_INSET_TOP=<dp>;window.SAFE_AREA_INSET_BOTTOM=<dp>; from the
            // status bar height and the bottom inset, both turned from pixels to dp.
            StringBuffer sb = new StringBuffer();
            sb.append("window").append(".").append("SAFE_AREA_INSET_TOP").append("=");
            sb.append(DeviceUtil.pxToDp(getContext(), (float) DeviceUtil.getStatusBarHeight(getContext())));
            sb.append(";");
            sb.append("window").append(".").append("SAFE_AREA_INSET_BOTTOM").append("=");
            sb.append(DeviceUtil.pxToDp(getContext(), (float) NotchUtils.getBottomInsetHeight(getActivity())));
            sb.append(";");
            evaluateJs(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载页面
     */
    public void loadPageUrl() {
        if(webView != null) {
            currentUrl = getPageUrl();
            if(!TextUtils.isEmpty(currentUrl)) {
                // Empty header map, so the load sends only the WebView's default headers.
                HashMap<String, String> extraHeaders = new HashMap<>();
                webView.loadUrl(currentUrl, extraHeaders);
            }
        }
    }

    public String getPageUrl() {
        // A non-empty PARAM_URL argument wins; an empty or missing one falls back to the activity
        // intent extra, and with no activity the result is null.
        Bundle bundle = getArguments();
        if(bundle != null) {
            String url = bundle.getString("PARAM_URL");
            if(!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        Activity activity = getActivity();
        if(activity == null) {
            return null;
        }
        Intent intent = activity.getIntent();
        return intent.getStringExtra("PARAM_URL");
    }

    public String getCurrentUrl() {
        // Returns the WebView's live URL, which after navigation can differ from the currentUrl
        // field.
        if(webView != null) {
            return webView.getUrl();
        } else {
            return null;
        }
    }

    @Override
    public void callJsFunction(String handler, String data) {
        UiLog.logInfo(logTag, handler + ":" + data);
        StringBuilder script = new StringBuilder();
        // The guard skips the call when the page has not yet defined OpenCourseJSBridge, for
        // example before onPageFinished has injected the bridge script.
        script.append("if(window.OpenCourseJSBridge){");
        // Data is escaped and wrapped in single quotes; handler is inserted unescaped. Example:
        // data it's becomes 'it\'s'.
        script.append("OpenCourseJSBridge._invokeWebFunction('").append(handler).append("', '").append(escapeJsString(data)).append("')");
        script.append("}");
        evaluateJs(script.toString());
    }

    @Override
    public void callJsFunction(String handler, Object data) {
        UiLog.logInfo(logTag, handler + ":" + data.toString());
        StringBuilder script = new StringBuilder();
        script.append("if(window.OpenCourseJSBridge){");
        // data.toString() is inserted raw as a JavaScript expression, so it must already be valid
        // script such as a JSON object; null data throws at the log line above.
        script.append("OpenCourseJSBridge._invokeWebFunction('").append(handler).append("', ").append(data.toString()).append(")");
        script.append("}");
        evaluateJs(script.toString());
    }

    /**
     * Backslash, single quote, CR, LF, U+2028 and U+2029 are escaped because each would end or
     * corrupt a single-quoted JS literal. Example: a\b'c becomes a\\b\'c. Null input returns null,
     * which a caller's StringBuilder appends as the text null.
     */
    public static String escapeJsString(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void evaluateJs(String js) {
        // Null or empty scripts are skipped, and after onDestroy nulls webView every call is a
        // no-op.
        if(TextUtils.isEmpty(js)) return;
        if(webView != null) {
            UiLog.logInfo(logTag, "javascript:" + js);
            // Runs the script as a javascript: URL through loadUrl rather than evaluateJavascript,
            // so no result comes back.
            webView.loadUrl("javascript:" + js);
        }
    }

    private void processJsBridge(String callHandler, String params,
                                 String callbackName) {
        if(jsBridgeHandler != null) {
            jsBridgeHandler.processJsBridge(callHandler, params, callbackName);
        }
    }

    public void setPageTitle(String title) {
        this.pageTitle = title;
    }

    public void setJsBridgeHandler(JsBridgeHandler jsBridgeHandler) {
        this.jsBridgeHandler = jsBridgeHandler;
    }

    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setFullscreenCallback(CommonWebChromeClient.ToggledFullscreenCallback fullscreenCallback) {
        this.fullscreenCallback = fullscreenCallback;
    }

    public void setTitleCallback(CommonWebChromeClient.onReceivedTitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    public void setProgressBar(ProgressBar mProgressBar) {
        // Called before initWebView, this stores nothing, so the progress bar would never be shown
        // or hidden.
        if(chromeClient != null) {
            this.progressBar = mProgressBar;
            chromeClient.setProgressBar(mProgressBar);
        }
    }

    public void setScrollBarsEnabled(boolean mh, boolean mv) {
        if(webView != null) {
            webView.setHorizontalScrollBarEnabled(mh);
            webView.setVerticalScrollBarEnabled(mv);
        }
    }

    private boolean isAdType2() {
        // True only when the host is a BrowserActivity whose isAdType returns true; initWebView
        // then skips appending the device agent suffix.
        return getActivity() instanceof BrowserActivity && ((BrowserActivity)getActivity()).isAdType();
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from Honeycomb on, hence the version checks here
        // and in onResume.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(webView != null) {
                webView.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        if(webView != null) {
            // Child views are removed before destroy, and the field is nulled so later calls such
            // as evaluateJs, canGoBack and goBack do nothing.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if(rootView != null) {
            // onDestroyView runs before onDestroy, so the WebView still exists here; loading
            // about:blank stops the page before the view is detached from rootView.
            webView.loadUrl("about:blank");
            if (webView != null) {
                rootView.removeView(webView);
            }
            rootView = null;
        }
        super.onDestroyView();
    }

    public boolean canGoBack() {
        // Lets the host step back through WebView history before leaving the page; false once the
        // WebView is destroyed.
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if(webView != null) {
            webView.goBack();
        }
    }
}
