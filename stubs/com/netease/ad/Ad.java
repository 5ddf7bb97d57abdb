// Stand-in for the older ad SDK's ad slot (com.netease.ad.Ad, in no version): no ad server here, so no ad is ever loaded and the update listener is never called.
package com.netease.ad;

import com.netease.ad.listener.AdUpdateListener;

import java.util.HashMap;

public class Ad {
    private final HashMap<String, String> params;
    private AdUpdateListener updateListener;

    public Ad(HashMap<String, String> params) {
        this.params = params;
    }

    public void setUpdateListener(AdUpdateListener listener) {
        updateListener = listener;
    }

    /** No ad was loaded. */
    public AdItem getAdItem() {
        return null;
    }

    /** No ad server here: the listener is kept and never called. */
    public void load(AdUpdateListener listener) {
        updateListener = listener;
    }

    /** No ad was loaded at any location. */
    public AdItem getItem(String location) {
        return null;
    }

    public void release() {
        destroy();
    }

    public void destroy() {
        updateListener = null;
    }
}
