package com.netease.vopen.http;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One request of the older request classes. net.http.RequestManager sends it on the app's OkHttp
 * client (NetworkManager's) and hands the parsed answer or the failure back on the main thread.
 * Each request gets its own transaction id.
 */
public abstract class HttpRequest<T> {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final String url;
    private final int transactionId = nextId.getAndIncrement();
    private Object tag;
    private volatile boolean canceled;

    protected HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * A cancelled request delivers nothing.
     */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Completes the call; the builder already holds the URL as it is sent.
     */
    public abstract Request.Builder buildRequest(Request.Builder builder) throws IOException;

    /**
     * Reads the answer on the network thread.
     */
    public abstract T parseResponse(Response response) throws IOException;

    /**
     * Runs on the main thread.
     */
    public abstract void deliverResponse(T result);

    /**
     * Runs on the main thread when the call could not be built or sent, or its answer not read.
     */
    public abstract void deliverError(Exception error);
}
