package com.netease.vopen.h.c;

import com.netease.vopen.g.b.i;
import com.netease.vopen.net.http.UrlRequest;
import com.netease.vopen.net.http.UrlRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment requests in flight (made by {@link a_2}) and the listeners they answer: an answer
 * goes only to a listener still held here.
 */
public class b_2 {

    private static final Map<UrlRequest, i> pending = new HashMap<>();

    static synchronized void a(UrlRequest request, i listener) {
        pending.put(request, listener);
    }

    /** The listener of this request, removing it; null once dropped or cancelled. */
    static synchronized i a(UrlRequest request) {
        return pending.remove(request);
    }

    /** Cancels every comment request in flight. */
    public static void b() {
        List<UrlRequest> requests;
        synchronized (b_2.class) {
            requests = new ArrayList<>(pending.keySet());
            pending.clear();
        }
        UrlRequestQueue.a().a(requests);
    }

    /** Drops this listener: the requests made for it answer nobody. */
    public static synchronized void b(i listener) {
        pending.values().removeIf(l -> l == listener);
    }
}
