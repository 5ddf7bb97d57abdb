/*
 * A request is tracked in two maps, request to call and request to tag, both guarded by the
 * queue's monitor. addRequest fills both maps before enqueueing. cancelAll and cancel remove the
 * entries and cancel the calls, and deliver removes them on the main thread. An answer is handed
 * over only if the request still maps to the same call, so an answer for a request that was
 * cancelled or re-added with a newer call is dropped. Status 200 goes to onResponse; every other
 * status, and a failure reported with code -1, goes to onError.
 */
package com.netease.vopen.net.http;

import android.os.Handler;
import android.os.Looper;

import com.netease.vopen.net.NetworkManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The first generation's request queue: runs each request over the app's HTTP client (the URL
 * pointed at the configured server like every other request), under a tag that cancels it, and
 * hands the answer to the request on the main thread. A cancelled request gets no answer.
 */
public class UrlRequestQueue {

    private static final UrlRequestQueue INSTANCE = new UrlRequestQueue();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Calls and tags are parallel maps. Entries are added together in addRequest and removed
     * together everywhere else.
     */
    private final Map<UrlRequest, Call> calls = new HashMap<>();
    private final Map<UrlRequest, String> tags = new HashMap<>();

    public static UrlRequestQueue getInstance() {
        return INSTANCE;
    }

    public void addRequest(final UrlRequest request, String tag) {
        Request httpRequest = new Request.Builder().url(NetworkManager.serverUrl(request.url)).build();
        final Call call = NetworkManager.getInstance().getClient().newCall(httpRequest);
        synchronized (this) {
            calls.put(request, call);
            tags.put(request, tag);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A network failure has no status, so it is reported as -1 with the exception's
                // message.
                deliver(request, call, -1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body;
                try {
                    // The body is read on the OkHttp thread; a response without a body yields "".
                    // A read failure is reported like a network failure.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliver(request, call, -1, e.getMessage(), null);
                    return;
                }
                // Any status passes through here, and deliver picks the outcome. For example, a
                // 404 ends in onError(404, message).
                deliver(request, call, response.code(), response.message(), body);
            }
        });
    }

    /** Cancels the requests queued under this tag. */
    public synchronized void cancelAll(String tag) {
        Iterator<Map.Entry<UrlRequest, String>> it = tags.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UrlRequest, String> entry = it.next();
            // This null-safe comparison means a null tag cancels the requests that were queued
            // with a null tag.
            if (tag == null ? entry.getValue() == null : tag.equals(entry.getValue())) {
                it.remove();
                // Every tags entry has a matching calls entry because the two maps change
                // together, so this remove finds a call to cancel.
                calls.remove(entry.getKey()).cancel();
            }
        }
    }

    /** Cancels these requests, whatever their tag. */
    public synchronized void cancel(List<UrlRequest> requests) {
        // A request that is no longer queued, because it was already answered or cancelled, has no
        // call and is skipped.
        for (UrlRequest request : new ArrayList<>(requests)) {
            Call call = calls.remove(request);
            tags.remove(request);
            if (call != null) {
                call.cancel();
            }
        }
    }

    private void deliver(final UrlRequest request, final Call call, final int code, final String message, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (UrlRequestQueue.this) {
                    // Two cases drop the answer: the call was cancelled, or the request's current
                    // call is a different one (it was removed or re-added).
                    if (call.isCanceled() || calls.get(request) != call) {
                        return;
                    }
                    calls.remove(request);
                    tags.remove(request);
                }
                // Only 200 counts as success; for example, 204 still goes to onError.
                if (code == 200) {
                    request.onResponse(body);
                } else {
                    request.onError(code, message);
                }
            }
        });
    }
}
