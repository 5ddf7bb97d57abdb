/*
 * Hosts a WebView page for binding the free-flow card. onCreate loads the URL passed by start()
 * with JavaScript on, keeps links inside the WebView, cancels loads on certificate errors and
 * exposes an Authentic object to the page as "authentic". When the page calls back through it, a
 * one-shot listener is set on FreeFlowManager, the check starts on the UI thread, and a success
 * tip goes back into the page through showTip.
 */
package com.netease.vopen.freeflow.nmc.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.freeflow.FreeFlowManager;
import com.netease.vopen.freeflow.nmc.listener.FreeFlowCheckListener;

import java.util.Locale;

public class NABrowserActivity extends BaseActivity {

    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
     */
    Handler uiHandler;

    private WebView webView;

    public static void start(Context context, String url, String title, boolean fromUrl) {
        Intent intent = new Intent(context, NABrowserActivity.class);
        intent.putExtra("PARAM_URL", url);
        intent.putExtra("_title", title);
        // Needed because the caller's context may not be an Activity, and Android requires a
        // new-task flag to start an activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_na_browser);

        uiHandler = new Handler();
        String url = getIntent().getStringExtra("PARAM_URL");
        setActionBarTitleText("网易专属流量卡");
        webView = (WebView) findViewById(R.id.web_view);
        //启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            // 证书校验失败时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                try {
                    handler.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.addJavascriptInterface(new Authentic(), "authentic");

        //load url
        webView.loadUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void showTip(String tip) {
        // The tip is spliced into a javascript: URL inside single quotes, so it is escaped first.
        // A null tip becomes the text "null".
        webView.loadUrl("javascript:showtip('" + escapeJsString(String.valueOf(tip)) + "')");
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public class Authentic {

        @JavascriptInterface
        public void neteaseAuthenticCallBack(String result, String status) {
            // The listener clears itself after its first callback, so a later check does not
            // repeat the tip.
            FreeFlowManager.getInstance().setCheckListener(new FreeFlowCheckListener() {
                @Override
                public void onChecked() {
                    if (FreeFlowManager.getInstance().hasFreeCard()) {
                        showTip("绑定成功");
                    }
                    FreeFlowManager.getInstance().setCheckListener(null);
                }
            });
            // The page calls this on the JavaBridge thread; the check's tip goes to the WebView,
            // which only takes calls on the UI thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    FreeFlowManager.getInstance().start();
                }
            });
        }
    }
}
