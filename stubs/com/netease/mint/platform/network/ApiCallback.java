// Stand-in for the live-room SDK's API layer (com.netease.mint.platform.network, in no version; its live-platform server can't be had): the answer to one request.
package com.netease.mint.platform.network;

/**
 * Callers override the failure under either name it is called by (onFailure or onError); a
 * failure reaches both.
 */
public abstract class ApiCallback<T> {
    public abstract void onSuccess(T result);

    public void onFailure(String msg, int errCode) {
        onError(msg, errCode);
    }

    public void onError(String msg, int errCode) {
    }
}
