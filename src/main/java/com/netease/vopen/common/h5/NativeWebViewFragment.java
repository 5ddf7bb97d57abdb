/*
 * Wraps a WebView that loads one starting URL and reports page events to its host through two
 * listener interfaces. The URL comes from the fragment arguments or, failing that, from the host
 * activity's intent, under the key "PARAM_URL". The view is inflated in onCreateView and
 * configured and loaded in onViewCreated. The host must attach the progress bar and listeners
 * before pages start loading, or those early events are dropped. The WebView is paused and resumed
 * with the fragment, blanked and detached when the view goes, and destroyed in onDestroy.
 */
package com.netease.vopen.common.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.netease.vopen.R;
import com.netease.vopen.util.device.DeviceUtil;

public class NativeWebViewFragment extends Fragment{

    private ViewGroup rootView;
    private WebView webView;
    private ProgressBar progressBar;

    private TitleListener titleListener;
    private PageListener pageListener;
    private String currentUrl;

    private ViewGroup nonVideoContainer;
    private ViewGroup videoContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class normally returns no view here; if it does return one, that view is placed
        // at index 0, beneath the inflated layout.
        View content = super.onCreateView(inflater, container, savedInstanceState);

        rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        if (content != null)
            rootView.addView(content, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView = rootView.findViewById(R.id.web_view);
        nonVideoContainer = rootView.findViewById(R.id.nonVideoLayout);
        videoContainer = rootView.findViewById(R.id.videoLayout);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Settings and clients are installed before the first load, so the first page already
        // reports title, progress and errors.
        setupWebView();
        loadInitialUrl();
    }

    @Override
    public void onResume() {
        // Resumes the WebView before super.onResume; onPause pauses it only after super.onPause,
        // which mirrors that order.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (webView != null)
                webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (webView != null)
                webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Loading about:blank stops the current page before the WebView is taken out of the view
        // tree. The WebView itself is destroyed later, in onDestroy.
        if (rootView != null) {
            webView.loadUrl("about:blank");
            if (webView != null) {
                rootView.removeView(webView);
            }
            rootView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void setupWebView() {
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // Adds the app's own user agent text after the system default, separated by a space, so
        // servers can recognise requests from the app.
        setting.setUserAgentString(setting.getUserAgentString() + " " + DeviceUtil.getUserAgent(getContext()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https页面中不加载http脚本
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleListener != null) {
                    titleListener.onTitleReceived(title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // Progress is 0 to 100; reaching 100 hides the bar, and onPageStarted shows it
                    // again for the next page.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links are loaded in this same WebView, and returning true stops
                // the system from also handling them.
                if (view != null && url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                    view.loadUrl(url);
                    //此处表示该链接的跳转消费了，点击后，不继续跳转，避免重复加载
                    return true;
                }

                // Any other scheme (for example tel: or intent:) is reported to the listener, and
                // the WebView then handles it itself.
                if (pageListener != null)
                    pageListener.onUrlOverride(view, url);
                //此处表示该链接的跳转未消费，点击后，由系统自动处理
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar and listener are both optional; every callback checks for null,
                // so events that arrive before they are set are dropped.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (pageListener != null)
                    pageListener.onPageStarted4(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (pageListener != null)
                    pageListener.onPageFinished4(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (pageListener != null)
                    pageListener.onReceivedError4(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    /**
     * Remembers the starting URL in currentUrl and skips loading when it is empty or null.
     */
    public void loadInitialUrl() {
        if (webView != null) {
            currentUrl = getUrlParam();
            if (!TextUtils.isEmpty(currentUrl))
                webView.loadUrl(currentUrl);
        }
    }

    /**
     * Non-empty fragment arguments take priority. Otherwise the host's intent extra is used, which
     * is where NativeWebViewActivity.start puts the URL. Returns null when the fragment is not
     * attached.
     */
    public String getUrlParam() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString("PARAM_URL");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }

        Activity host = getActivity();
        if (host == null) {
            return null;
        }

        Intent intent = host.getIntent();
        return intent.getStringExtra("PARAM_URL");
    }

    /**
     * Reloads the starting URL again, not whatever page the user has navigated to since.
     */
    public void reloadUrl() {
        if (webView != null) {
            loadInitialUrl();
        }
    }

    /**
     * False once the WebView has been destroyed, so the host's back handling falls through to
     * finishing the activity.
     */
    public boolean canGoBackInWebView() {
        return webView != null && webView.canGoBack();
    }

    public void goBackInWebView() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setTitleListener(TitleListener l) {
        this.titleListener = l;
    }

    public void setPageListener(PageListener l) {
        this.pageListener = l;
    }

    public int getLayoutId() {
        return R.layout.frag_native_webview_layout;
    }

    public interface TitleListener {
        void onTitleReceived(String title);
    }

    /**
     * The host implements all four callbacks, and they are called from the WebViewClient events of
     * the same meaning.
     */
    public interface PageListener {
        void onUrlOverride(WebView view, String url);
        void onPageStarted4(WebView view, String url);
        void onPageFinished4(WebView view, String url);
        void onReceivedError4(WebView view, int errorCode, String description, String failingUrl);
    }

}
