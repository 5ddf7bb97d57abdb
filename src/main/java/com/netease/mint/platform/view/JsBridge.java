package com.netease.mint.platform.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.mint.platform.data.bean.web.UserStateChange;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between a live-platform page and the app. The page reaches the app through the object
 * "MintNative": call(method, data, callbackId) runs the handler registered under method, whose answer goes
 * back to MintBridge.onCallback(callbackId, answer); ready() says the page's side is set up; answer(callbackId,
 * data) answers a callHandler. The app reaches the page through MintBridge.onEvent(name, data) and
 * MintBridge.call(name, data, callbackId). As the web view's client it tells its listener each loaded page's
 * title.
 */
public class JsBridge extends WebViewClient {

    public interface JsCallback {
        void onCallback(Object data);
    }

    public interface JsHandler {
        void handle(Object data, JsCallback callback);
    }

    public interface JsBridgeListener {
        void onTitleChanged(String title, String url);

        void onUserStateChange(UserStateChange userStateChange);
    }

    /** Whether the page's side of the bridge is set up (handlers of the page may be called). */
    public boolean ready;

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, JsHandler> handlers = new HashMap<>();
    private final Map<String, JsCallback> pending = new HashMap<>();
    private int nextCallbackId;
    private JsBridgeListener listener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public JsBridge(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NativePort(), "MintNative");
    }

    public void setListener(JsBridgeListener listener) {
        this.listener = listener;
    }

    public void register(String method, JsHandler handler) {
        handlers.put(method, handler);
    }

    public void sendEvent(String name, JSONObject data) {
        evaluate("MintBridge.onEvent(" + JSONObject.quote(name) + "," + data + ")");
    }

    public void callHandler(String name, Object data, JsCallback callback) {
        String id = "n" + (++nextCallbackId);
        if (callback != null) {
            pending.put(id, callback);
        }
        evaluate("MintBridge.call(" + JSONObject.quote(name) + "," + data + "," + JSONObject.quote(id) + ")");
    }

    /** Runs a call that the page made: the handler registered under method, or a failure when there is none. */
    void dispatch(String method, String data, final String callbackId) {
        JsCallback callback = new JsCallback() {
            @Override
            public void onCallback(Object answer) {
                evaluate("MintBridge.onCallback(" + JSONObject.quote(callbackId) + "," + answer + ")");
            }
        };
        JsHandler handler = handlers.get(method);
        if (handler == null) {
            callback.onCallback("{\"success\":false}");
        } else {
            handler.handle(data, callback);
        }
    }

    private void evaluate(String script) {
        webView.evaluateJavascript(script, null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onTitleChanged(view.getTitle(), url);
        }
    }

    /** What the page calls; its calls come on the web view's own thread and are handled on the main one. */
    private class NativePort {
        @JavascriptInterface
        public void call(final String method, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(method, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void ready() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            });
        }

        @JavascriptInterface
        public void answer(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JsCallback callback = pending.remove(callbackId);
                    if (callback != null) {
                        callback.onCallback(data);
                    }
                }
            });
        }
    }
}
