/*
 * Opens a web page for binding the free data card in a WebView and exposes a script bridge named
 * "authentic" that passes the page's digit and source strings to AuthManager. The bridge only acts
 * while the current page's host matches the host of the starting URL. onPageStarted records the
 * current host, and the bridge reads it. Results are posted to the main thread and shown through
 * the page's own showtip function.
 */
package com.netease.vopen.freecard;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.auth.callback.AuthCallback;
import com.netease.auth.manager.AuthManager;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;

import org.json.JSONObject;

/**
 * 网易专属流量卡绑定页面, 网页通过 "authentic" 接口回调认证结果
 */
public class NABrowserActivity extends BaseActivity {

    public static void start(Context context, String url, String title, boolean toCloseCacheIndicatorActivity) {
        Intent i = new Intent(context, NABrowserActivity.class);
        i.putExtra("PARAM_URL", url);
        i.putExtra("_title", title);
        // Starting an activity from a context that is not an activity requires a new task, so the
        // flag lets any context call this.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    // 开通网易免费流量卡
    public static void startFreeCard(Context context) {
        String url = "https://bjk.163.com/auth/static/active/index.html?osType=android";
        start(context, url, context.getResources().getString(R.string.setting_free_card), false);
    }

    private WebView webView;
    Handler handler;
    // Only the page shown from the bind page's host may call the authentication bridge.
    private String bindHost;
    /**
     * Written on the UI thread in onPageStarted and read on the bridge's background thread, hence
     * volatile.
     */
    private volatile String pageHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_na_browser);

        // Created in onCreate, so it is bound to the main looper, and posted work runs on the UI
        // thread.
        handler = new Handler();
        String url = getIntent().getStringExtra("PARAM_URL");
        // With no URL the host stays null, and the bridge then rejects every call.
        bindHost = url == null ? null : Uri.parse(url).getHost();

        setTitleText("网易专属流量卡");

        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings =  webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Keeps every navigation inside this WebView, so onPageStarted updates pageHost
                // for each new page.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageHost = Uri.parse(url).getHost();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    // Cancelling stops loading any page whose certificate fails.
                    handler.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Registered before the first load so the starting page can already call it.
        webView.addJavascriptInterface(new Authentic(),"authentic");
        webView.loadUrl(url);
    }

    // 供网页 JS 调用的认证接口
    public class Authentic {

        @JavascriptInterface
        public void neteaseAuthenticCallBack(String digitStr, String srcStr){
            // Calls that arrive before any page has started have a null pageHost, and
            // equalsIgnoreCase returns false, so they are dropped.
            if (bindHost == null || !bindHost.equalsIgnoreCase(pageHost)) {
                return;
            }
            AuthManager.getInstance().authenticate(digitStr, srcStr, new AuthCallback() {
                @Override
                public void onSuccess() {

                    // showTip touches the WebView, so it must run on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTip("绑定成功");
                        }
                    });
                    // Only success changes the shared status, and a failure leaves it as it was.
                    AuthState.status = "0";
                }

                @Override
                public void onFailure(String code, final String message) {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showTip(message);
                        }
                    });
                }
            });

        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showTip(String message){
        // quote wraps the message as a JSON string literal, so quotes or line breaks in it cannot
        // break the script.
        webView.loadUrl("javascript:showtip(" + JSONObject.quote(message) + ")");
    }

}
