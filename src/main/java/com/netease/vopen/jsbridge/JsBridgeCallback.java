package com.netease.vopen.jsbridge;

/**
 * The web page side of a JS bridge: hands a result (or a call) to the page's JS function named
 * by handler, as a string or as a JS object/value.
 */
public interface JsBridgeCallback {

    void callJsFunction(String handler, String data);

    void callJsFunction(String handler, Object data);
}
