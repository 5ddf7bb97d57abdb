/*
 * Requests run asynchronously on NetworkManager's shared OkHttp client. Each in-flight call is
 * tracked in a map keyed by its request, so cancelAll can find calls by tag. addRequest builds and
 * enqueues the call. Success, parse failure and network failure all pass through deliver, which
 * drops the map entry and posts the outcome to the main thread. The posted runnable checks
 * isCanceled before handing over a result or an error.
 */
package com.netease.vopen.net.http;

import android.os.Handler;
import android.os.Looper;

import com.netease.vopen.http.HttpRequest;
import com.netease.vopen.net.NetworkManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs HttpRequests on NetworkManager's OkHttp client (and its server setting) and keeps each one
 * under its caller's tag until it answers, so a caller can cancel all of its requests at once.
 */
public class RequestManager {

    private static RequestManager instance;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The in-flight calls, keyed by request. Every access locks the map, because OkHttp callbacks
     * run on its dispatcher threads while add and cancel come from callers.
     */
    private final Map<HttpRequest<?>, Call> running = new HashMap<HttpRequest<?>, Call>();

    private RequestManager() {
    }

    public <T> void addRequest(final HttpRequest<T> request, Object tag) {
        request.setTag(tag);
        Call call;
        try {
            // If the URL or buildRequest throws, the error is still delivered on the main thread
            // and nothing is tracked.
            Request.Builder builder = new Request.Builder().url(NetworkManager.serverUrl(request.getUrl()));
            call = NetworkManager.getInstance().getClient().newCall(request.buildRequest(builder).build());
        } catch (IOException | RuntimeException e) {
            deliver(request, null, e);
            return;
        }
        // The call is stored before it is enqueued, so the remove in deliver always runs after
        // this put.
        synchronized (running) {
            running.put(request, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(request, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // parseResponse runs on the OkHttp thread. A parse exception is turned into an
                    // error delivery instead of escaping the callback.
                    deliver(request, request.parseResponse(response), null);
                } catch (IOException | RuntimeException e) {
                    deliver(request, null, e);
                } finally {
                    // The response is closed in finally, so the connection is released whether
                    // parsing succeeded or failed.
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels every running request added under this tag; none of them delivers.
     */
    public void cancelAll(Object tag) {
        synchronized (running) {
            Iterator<Map.Entry<HttpRequest<?>, Call>> it = running.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<HttpRequest<?>, Call> entry = it.next();
                Object requestTag = entry.getKey().getTag();
                // The identity test lets a null tag cancel the requests that were added with a
                // null tag. Other tags match by equals.
                if (requestTag == tag || (requestTag != null && requestTag.equals(tag))) {
                    // Two cancels happen here. The call's cancel stops the network work, and the
                    // request's flag makes the main-thread runnable skip delivery.
                    entry.getKey().cancel();
                    entry.getValue().cancel();
                    it.remove();
                }
            }
        }
    }

    private <T> void deliver(final HttpRequest<T> request, final T result, final Exception error) {
        synchronized (running) {
            running.remove(request);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is checked when the runnable runs, so a request cancelled after its outcome
                // was posted delivers nothing.
                if (request.isCanceled()) {
                    return;
                }
                if (error == null) {
                    request.deliverResponse(result);
                } else {
                    request.deliverError(error);
                }
            }
        });
    }
}
