package com.netease.vopen.ad;

/**
 * What a web page hands to its bridge: the address it loaded, and each call it makes.
 */
public interface MessageListener {
    void onMessage(String url);

    void onEvent(String func, String params, String extra);
}
