// Stand-in for the live-room SDK's API layer (com.netease.mint.platform.network, in no version; its live-platform server can't be had): the answer to one request.
package com.netease.mint.platform.network;

public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(String msg, int errCode);
}
