package com.netease.vopen.cmt;

import com.netease.vopen.net.http.UrlRequest;
import com.netease.vopen.net.http.UrlRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment requests in flight (made by {@link CommentRequests}) and the listeners they answer: an answer
 * goes only to a listener still held here.
 */
public class PendingCommentRequests {

    private static final Map<UrlRequest, CommentRequestListener> pending = new HashMap<>();

    static synchronized void add(UrlRequest request, CommentRequestListener listener) {
        pending.put(request, listener);
    }

    /** The listener of this request, removing it; null once dropped or cancelled. */
    static synchronized CommentRequestListener take(UrlRequest request) {
        return pending.remove(request);
    }

    /** Cancels every comment request in flight. */
    public static void cancelAll() {
        List<UrlRequest> requests;
        synchronized (PendingCommentRequests.class) {
            requests = new ArrayList<>(pending.keySet());
            pending.clear();
        }
        UrlRequestQueue.getInstance().cancel(requests);
    }

    /** Drops this listener: the requests made for it answer nobody. */
    public static synchronized void removeListener(CommentRequestListener listener) {
        pending.values().removeIf(l -> l == listener);
    }
}
