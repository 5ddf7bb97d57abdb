package com.netease.vopen.net.core;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.net.NetworkManager;

/**
 * The one Volley queue of the older request classes (net2.RequestManager). Each request is queued
 * under its caller's tag; its URL goes out as NetworkManager.serverUrl gives it (the server setting).
 */
public class RequestManager {

    private static RequestManager instance;

    private final RequestQueue queue;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private RequestManager() {
        queue = Volley.newRequestQueue(VopenApp.appContext, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return NetworkManager.serverUrl(originalUrl);
            }
        }));
    }

    public void addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        queue.add(request);
    }

    /**
     * Cancels every queued request whose tag equals this one (an equal string built again matches).
     */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            return;
        }
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    public void cancelAll(RequestQueue.RequestFilter filter) {
        queue.cancelAll(filter);
    }
}
