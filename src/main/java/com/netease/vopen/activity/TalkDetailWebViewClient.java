/*
 * Web view client for TalkDetailActivity that connects page JavaScript to native code. URLs with
 * the opencourse jsbridge call prefix are split into a method, a callback id and Base64 UTF-8
 * parameters, and handed to VopenJSBridge instead of being loaded; other URLs load normally. After
 * every page finishes, the bridge script read from assets at construction is injected. Page events
 * also start loading the talk and update the state view.
 */
package com.netease.vopen.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.vopen.ad.VopenJSBridge;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.download.storage.CourseFileUtils;

class TalkDetailWebViewClient extends WebViewClient {
    final TalkDetailActivity activity;
    final VopenJSBridge bridge;
    private String jsBridgeScript;

    TalkDetailWebViewClient(TalkDetailActivity activity, VopenJSBridge bridge) {
        this.bridge = bridge;
        this.activity = activity;
        this.jsBridgeScript = CourseFileUtils.readAssetText(activity, "openCourseJsBridge.mini.js");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts true, so a bridge URL that throws while being parsed is still kept from loading;
        // only a URL without the prefix sets it false.
        boolean intercept = true;
        Logger.info("TalkDetailActivity", "shouldOverrideUrlLoading: " + url);
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("opencourse://jsbridge/call/")) {
                url = url.replace("opencourse://jsbridge/call/", "");
                // A limit of 3 keeps any further slashes inside the encoded part; for example,
                // method/id/payload gives three parts. A URL with fewer parts throws and is caught
                // below.
                String parts[] = url.split("/", 3);
                String method = parts[0];
                String callbackId = parts[1];
                String base64 = parts[2];

                byte[] data = Base64.decode(base64, Base64.DEFAULT);
                String params = new String(data, "utf-8");

                bridge.onEvent(method, params, callbackId);
            } else {
                intercept = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return intercept;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.info("TalkDetailActivity", "onPageStarted: " + url);
        super.onPageStarted(view, url, favicon);
        // While talkId is empty, each page start calls loadTalk.
        if (TextUtils.isEmpty(activity.talkId)) {
            activity.loadTalk();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.info("TalkDetailActivity", "onPageFinished: " + url);
        super.onPageFinished(webView, url);
        try {
            // Injecting on every finish re-adds the bridge to each new page; a failure is only
            // printed.
            activity.injectScript(jsBridgeScript);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The content is shown through message 1 after 100 ms, and only when the state view
        // already has data.
        if (activity.stateView.hasData()) {
            activity.handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.info("TalkDetailActivity", "onReceivedError: " + failingUrl);
        // Any load error switches the whole screen to the error state.
        activity.stateView.showError();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

}
