package com.netease.vopen.common.h5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.activity.ShareHandleActivity;
import com.netease.vopen.jsbridge.JsBridgeCallback;
import com.netease.vopen.jsbridge.JsBridgeHandler;
import com.netease.vopen.jsbridge.JsBridgeHandler2;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.storage.FileUtils;
import com.netease.vopen.view.webvideo.common.CommonWebChromeClient;
import com.netease.vopen.view.webvideo.common.CommonWebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class BaseWebViewFragment extends BaseFragment implements JsBridgeCallback {

    private static final String TAG = "BaseWebViewFragment";
    private String url;
    /**
     * Null after onDestroy, so the null checks in loadPage, executeJs and the lifecycle methods
     * turn later calls into no-ops.
     */
    private CommonWebView webView;
    private ProgressBar progressBar;
    /**
     * Set only when the host activity is a BaseActivity; otherwise bridge calls are dropped in
     * processJsBridge.
     */
    private JsBridgeHandler jsBridge;
    /**
     * The inflated root layout. It is cleared in onDestroyView so that teardown runs once.
     */
    private ViewGroup container;
    private String errorDescription;
    private CommonWebChromeClient videoClient;
    private CommonWebChromeClient.ToggledFullscreenCallback fullscreenListener;
    /**
     * Both containers go to the chrome client, which moves fullscreen video between them.
     */
    private ViewGroup nonVideoLayout;
    private ViewGroup videoLayout;
    /**
     * Optional observer; each callback is forwarded only when it is non-null.
     */
    private WebPageListener pageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout must contain views with the ids web_view, nonVideoLayout and videoLayout, or
        // the lookups below return null.
        this.container = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        if (view != null) {
            // Index 0 puts the superclass view behind the layout's own children, filling the
            // parent.
            this.container.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        webView = (CommonWebView) this.container.findViewById(R.id.web_view);
        nonVideoLayout = (ViewGroup) this.container.findViewById(R.id.nonVideoLayout);
        videoLayout = (ViewGroup) this.container.findViewById(R.id.videoLayout);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UiLog.logInfo(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            // The page's bridge calls are handled for the host screen and answered through callJsFunction.
            JsBridgeHandler2 handler = new JsBridgeHandler2((BaseActivity) getActivity());
            handler.setJSCallBack(this);
            jsBridge = handler;
        }
        configureWebView();
        loadPage();
    }

    public void loadPage() {
        if (webView == null) return;
        // Stores the resolved URL in the field; an empty or null URL leaves the page unloaded.
        url = getUrl();
        if (TextUtils.isEmpty(url)) return;
        // The header map is empty, so the request carries only the WebView's default headers.
        Map<String, String> headers = new HashMap<>();
        webView.loadUrl(url, headers);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (webView != null) webView.onPause();
        }
    }

    @Override
    public void onResume() {
        // The WebView resumes before super.onResume, mirroring onPause, where it pauses after
        // super.onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (webView != null) webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Child views are removed before destroy, and the field is nulled so that later bridge
            // replies do not touch a destroyed view.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (container != null) {
            // Blank the page and remove the WebView from its parent
            webView.loadUrl("about:blank");
            if (webView != null) {
                container.removeView(webView);
            }
            container = null;
        }
        super.onDestroyView();
    }

    private void configureWebView() {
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
        settings.setGeolocationEnabled(true);
        // Geolocation data is stored under the app's cache directory.
        settings.setGeolocationDatabasePath(getActivity().getCacheDir().toString());
        String userAgent = settings.getUserAgentString();
        // The app's own user-agent string is appended after the platform default and separated by
        // a space, so the server sees both.
        settings.setUserAgentString(userAgent + " " + DeviceUtil.getUserAgent(getActivity()));

        // 支持 Https 加载 http 图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The third constructor argument is null.
        videoClient = new CommonWebChromeClient(nonVideoLayout, videoLayout, null, webView);
        webView.setWebChromeClient(videoClient);
        // Fullscreen changes are forwarded only while fullscreenListener is set.
        videoClient.setOnToggledFullscreen(new CommonWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean isFullscreen) {
                if (fullscreenListener != null) fullscreenListener.toggledFullscreen(isFullscreen);
            }
        });

        // Passing true clears the disk cache as well as the memory cache, so each new fragment
        // starts with a fresh cache.
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {

            // The bridge script is read from assets once, when the client is created, and reused
            // after every page load.
            private String jsBridgeScript = FileUtils.readAssetText(getActivity(), "openCourseJsBridge.mini.js");

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                UiLog.logWarning(TAG, "onPageStarted: " + url);
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                if (pageListener != null) pageListener.onPageStarted(view, url);
                // Keeps the handler's current URL in step with each navigation.
                if (jsBridge != null) jsBridge.setCurrentUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                UiLog.logWarning(TAG, "onPageFinished: " + url);
                super.onPageFinished(view, url);
                try {
                    // The script is injected again after each finished load, because a new page
                    // does not keep the previous page's globals. A failure here is logged, and the
                    // progress bar and listener updates still run.
                    executeJs(jsBridgeScript);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (pageListener != null) pageListener.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UiLog.logWarning(TAG, "shouldOverrideUrlLoading: " + url);

                try {

                    if (!TextUtils.isEmpty(url) && url.startsWith("opencourse://jsbridge/call/")) {
                        String[] args = url.replace("opencourse://jsbridge/call/", "").split("/", 3);
                        String sign = args[0];
                        String id = args[1];
                        String data = URLDecoder.decode(args[2], "UTF-8");
                        processJsBridge(sign, data, id);
                        return true;

                    } else if (!TextUtils.isEmpty(url) && url.startsWith("openapp.jdmobile")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                        return true;

                    } else if (!TextUtils.isEmpty(url) && !url.startsWith("http") && !url.startsWith("ftp")) {
                        Uri uri = Uri.parse(url);
                        try {
                            // A null scheme throws here. The inner catch still returns true, so
                            // the WebView never tries to load that URL.
                            if (uri.getScheme().equals("neteasevopen")) {
                                Intent intent = new Intent(getActivity(), ShareHandleActivity.class);
                                intent.setData(uri);
                                getActivity().startActivity(intent);
                                // Links in the app's own scheme are routed to ShareHandleActivity,
                                // and the host activity is closed.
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

                // The listener is told only about URLs the WebView will load itself; the
                // intercepted cases return before this line.
                if (pageListener != null) pageListener.shouldOverrideUrlLoading(view, url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {
                UiLog.logWarning(TAG, "onReceivedError: " + url);
                // The failing URL, not the description, is passed to the overridable hook.
                setErrorDescription(failingUrl);
                if (pageListener != null)
                    pageListener.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    // Any certificate error cancels the load, and the page is not shown.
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
                    // Downloads are not saved in-app; the URL is opened with an external viewer,
                    // and the request is ignored if no app can handle it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException ane) {
                    // Do nothing
                }
            }
        });
    }

    public String getUrl() {
        // The fragment argument PARAM_URL takes precedence; the host activity's intent extra of
        // the same name is the fallback, and null is returned while the fragment is detached.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("PARAM_URL");
            if (!TextUtils.isEmpty(url)) return url;
        }
        Activity activity = getActivity();
        if (activity == null) return null;
        return activity.getIntent().getStringExtra("PARAM_URL");
    }

    public void executeJs(String js) {
        if (TextUtils.isEmpty(js)) return;
        // Script runs as a javascript: URL, which does nothing once the WebView is destroyed.
        if (webView != null) webView.loadUrl("javascript:" + js);
    }

    /**
     * 调用js的方法赋值一个字符串
     */
    @Override
    public void callJsFunction(String sign, String data) {
        UiLog.logInfo(TAG, sign + ":" + data);
        // The string is escaped and wrapped in single quotes. The window.OpenCourseJSBridge guard
        // makes the call a no-op if the bridge script has not been injected yet.
        executeJs("if(window.OpenCourseJSBridge){OpenCourseJSBridge._invokeWebFunction('" + sign + "', '" + BaseCommonWebViewFragment.escapeJsString(data) + "')}");
    }

    /**
     * 调用js的方法，赋值一个对象
     */
    @Override
    public void callJsFunction(String sign, Object data) {
        UiLog.logInfo(TAG, sign + ":" + data.toString());
        // The object's toString output is inserted unquoted as a JavaScript expression, so it must
        // render as a valid literal, such as a JSON object.
        executeJs("if(window.OpenCourseJSBridge){OpenCourseJSBridge._invokeWebFunction('" + sign + "', " + data.toString() + ")}");
    }

    private void processJsBridge(String sign, String data, String id) {
        if (jsBridge != null) {
            // The id from the intercepted URL is passed along with the sign and decoded data.
            jsBridge.processJsBridge(sign, data, id);
        }
    }

    /**
     * Mirrors four WebViewClient events; shouldOverrideUrlLoading is reported without a return
     * value, so observers cannot change whether the URL loads.
     */
    public interface WebPageListener {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void shouldOverrideUrlLoading(WebView webView, String url);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
    }

    public int getLayoutId() {
        return R.layout.base_webview_layout;
    }

    /**
     * Called from onCreate, before any view exists, so overrides cannot touch the WebView.
     */
    public void initData() {
    }

    public void setErrorDescription(final String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Called from onDestroy after the WebView has been destroyed and before super.onDestroy.
     */
    public void releaseResources() {
    }
}
