package com.netease.neliveplayer.proxy.gslb;

/**
 * Receives the resolved server of a preloaded url.
 */
public interface NEGslbResultListener {
    void onResult(NEGslbServerModel model);
}
