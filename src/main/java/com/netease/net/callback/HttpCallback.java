package com.netease.net.callback;

/**
 * Result of HttpUtil's requests: the response body with the url it came from, or a failure.
 */
public interface HttpCallback {
    void onSuccess(String response, String url);

    void onFailure();
}
