package com.netease.neliveplayer.proxy.gslb;

/**
 * The server a play url was resolved to.
 */
public class NEGslbServerModel {
    public String url;
}
