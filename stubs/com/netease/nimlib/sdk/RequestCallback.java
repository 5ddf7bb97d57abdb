// Stand-in for the NIM IM SDK (com.netease.nimlib, not served by any registry; its IM server is not rebuilt): the answer to one request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
