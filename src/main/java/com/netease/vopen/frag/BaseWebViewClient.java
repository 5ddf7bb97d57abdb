/*
 * Drives a BaseWebViewFragment's page lifecycle. It shows the progress bar while a page loads,
 * injects the bundled JS bridge script when each page finishes, and turns bridge URLs into
 * fragment.notifyListener calls. Each event is also relayed to the fragment's optional
 * webViewCallback, and page start also goes to its listener; each of these is null-checked first.
 */
package com.netease.vopen.frag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.vopen.download.storage.CourseFileUtils;
import com.netease.vopen.crash.Logger;

class BaseWebViewClient extends WebViewClient {

    final BaseWebViewFragment fragment;
    private String jsBridgeScript;

    BaseWebViewClient(BaseWebViewFragment fragment) {
        this.fragment = fragment;
        // The bridge script is read from assets once, when the client is built, and is reused for
        // every page.
        jsBridgeScript = CourseFileUtils.readAssetText(fragment.getActivity(), "openCourseJsBridge.mini.js");
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Logger.info("BaseWebViewFragment", "onPageStarted: " + url);
        super.onPageStarted(webView, url, favicon);
        if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.VISIBLE);
        if (fragment.webViewCallback != null) fragment.webViewCallback.onPageStarted(webView, url);
        if (fragment.listener != null) fragment.listener.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.info("BaseWebViewFragment", "onPageFinished: " + url);
        super.onPageFinished(webView, url);
        try {
            // The script is injected after every finish because each navigation loads a fresh page
            // without the bridge. A failure here is caught, so the progress bar below is still
            // hidden and the callback still runs.
            fragment.executeJs(jsBridgeScript); //注入 JsBridge 脚本
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment.progressBar != null) fragment.progressBar.setVisibility(View.GONE);
        if (fragment.webViewCallback != null) fragment.webViewCallback.onPageFinished(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.info("BaseWebViewFragment", "shouldOverrideUrlLoading: " + url);
        try {
            //在这拦截js方法调用 核心在于加这个拦截设置
            if (!TextUtils.isEmpty(url) && url.startsWith("opencourse://jsbridge/call/")) {
                //截取js的方法名
                String[] strings = url.replace("opencourse://jsbridge/call/", "").split("/", 3);
                String org = strings[0];
                String callbackToken = strings[1];
                String params = strings[2];
                byte[] bytes = Base64.decode(params, Base64.DEFAULT);
                String paramsDecode = new String(bytes, "utf-8");
                fragment.notifyListener(org, paramsDecode, callbackToken);
                // Returning true stops the WebView from navigating to the bridge URL itself.
                return true;
            } else if (url.startsWith("openapp.jdmobile")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                fragment.getActivity().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A non-null URL whose handling threw is still consumed, so a malformed bridge or app
            // link is not loaded in the page.
            if (url != null) return true;
        }
        if (fragment.webViewCallback != null) {
            fragment.webViewCallback.onOverrideUrlLoading(webView, url);
        }
        // Returning false lets the WebView load every other URL itself.
        return false;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String url) {
        Logger.info("BaseWebViewFragment", "onReceivedError: " + fragment.url);
        // The failing URL is shown as the page title.
        fragment.setPageTitle(url);
        //处理加载出错的情况
        if (fragment.webViewCallback != null) {
            fragment.webViewCallback.onReceivedError(webView, errorCode, description, url);
        }
    }

}
