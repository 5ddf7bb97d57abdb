package com.netease.vopen.jsbridge;

/**
 * Handles the calls a web page makes through the JS bridge (opencourse://jsbridge/call/...).
 */
public interface JsBridgeHandler {

    void processJsBridge(String func, String params, String callbackId);

    void setCurrentUrl(String url);
}
