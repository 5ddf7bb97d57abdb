// Stand-in for the older ad SDK's video-ad url callback (com.netease.ad.listener, in no version).
package com.netease.ad.listener;

public interface AdUrlListener {
    void onUrlReady(String url);
}
