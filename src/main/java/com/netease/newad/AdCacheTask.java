/*
 * Serves a load from the local ad cache instead of the network. start spawns a thread that reads
 * the cached Ad of each requested location and runs them through the AdLoader filtering. It then
 * posts the outcome to the listener on the main thread: status 0 with no list when nothing
 * survived, status 1 with the list otherwise, both tagged with the cache source.
 */
package com.netease.newad;

import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.cache.AdCache;
import com.netease.newad.constants.AdSourceType;
import com.netease.newad.util.MainHandler;
import com.netease.newad.listener.AdUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cached ads of each location of the param; start reads on a worker thread and tells
 * the listener on the main thread.
 */
class AdCacheTask extends AdLoader {

    AdCacheTask(AdParam param, AdUpdateListener l) {
        super(param, l);
    }

    void start() {
        startRequest();
    }

    @Override
    protected void startRequest() {
        new Thread(() -> {
            final List<AdInfo> ads = loadCachedAds();
            // The result is posted to the main thread so the listener may touch the UI; with no
            // listener the post does nothing.
            MainHandler.getMainHandler().post(() -> {
                if (updateListener == null) {
                    return;
                }
                // ads is never null here, because handleAds always stores a list, even an empty
                // one.
                if (ads.isEmpty()) {
                    updateListener.onAdUpdate(0, null, AdSourceType.CACHE.getFrom(), getUpdateExtra());
                } else {
                    updateListener.onAdUpdate(1, ads, AdSourceType.CACHE.getFrom(), getUpdateExtra());
                }
            });
        }).start();
    }

    List<AdInfo> loadCachedAds() {
        List<Ad> ads = new ArrayList<>();
        // location is split on commas, so "a,b" reads two cache entries; a location with nothing
        // cached is simply left out.
        for (String location : adParam.location.split(",")) {
            Ad ad = AdCache.readAd(adParam.category, location);
            if (ad != null && ad.getAdItem() != null) {
                // Each item is flagged as coming from cache before it is filtered and wrapped.
                ad.getAdItem().setCache(true);
                ads.add(ad);
            }
        }
        setAds(ads);
        // handleAds fills resultAds, so getResult also sees this outcome once the thread has
        // finished.
        handleAds(pendingAds);
        return resultAds;
    }
}
