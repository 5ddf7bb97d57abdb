package com.netease.vopen.net.http;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request of the first generation's request queue ({@link UrlRequestQueue}): the URL it gets,
 * its transaction id {@link #tranId}, and what it does with the answer, on the main thread.
 */
public abstract class UrlRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** The transaction id; each request gets its own. */
    public final int tranId = NEXT_ID.getAndIncrement();

    /** The URL. */
    public final String url;

    protected UrlRequest(String url) {
        this.url = url;
    }

    /** The body of a 200 answer. */
    public abstract void onResponse(String body);

    /** The request failed: the HTTP status (-1 without an answer) and a message. */
    public abstract void onError(int code, String message);
}
