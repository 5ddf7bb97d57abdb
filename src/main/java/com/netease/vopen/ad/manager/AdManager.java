package com.netease.vopen.ad.manager;

/**
 * The home screen's hold on the ad SDK: load() fetches the preloaded ads' resources once per
 * home screen, release() lets them go with the screen.
 */
public class AdManager {
    private boolean loaded;

    public void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        AdSdkManager.getInstance().prepareRequest();
        AdSdkManager.getInstance().preload();
    }

    public void release() {
        loaded = false;
    }
}
