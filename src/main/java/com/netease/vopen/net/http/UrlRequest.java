package com.netease.vopen.net.http;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request of the first generation's request queue ({@link UrlRequestQueue}): the URL it gets,
 * its transaction id {@link #b}, and what it does with the answer, on the main thread.
 */
public abstract class UrlRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** The transaction id; each request gets its own. */
    public final int b = NEXT_ID.getAndIncrement();

    /** The URL. */
    public final String a;

    protected UrlRequest(String url) {
        this.a = url;
    }

    /** The body of a 200 answer. */
    public abstract void a(String body);

    /** The request failed: the HTTP status (-1 without an answer) and a message. */
    public abstract void a(int code, String message);
}
