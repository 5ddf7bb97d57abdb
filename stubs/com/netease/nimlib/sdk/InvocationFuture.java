// Stand-in for the NIM IM SDK (com.netease.nimlib, not served by any registry; its IM server is not rebuilt): a request's pending answer. No IM login can be made here, so each request fails with
// NOT_LOGGED_IN (1000) when its callback is set.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    public static final int NOT_LOGGED_IN = 1000;

    private final int code;

    public InvocationFuture(int code) {
        this.code = code;
    }

    public static <T> InvocationFuture<T> notLoggedIn() {
        return new InvocationFuture<>(NOT_LOGGED_IN);
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback != null) {
            callback.onFailed(code);
        }
    }
}
