/*
 * Requests an ad for a category and plan id from the ad SDK and hands the result to the one stored
 * callback. Each request gets its own listener, which reads the callback only when the ad arrives,
 * so clearing it drops pending results and a newer request's callback also receives older pending
 * ads.
 */
package com.netease.vopen.wminutes;

import com.netease.ad.AdManager;
import com.netease.ad.AdResult;
import com.netease.vopen.crash.Logger;

import java.util.HashMap;

public class AdDataManager {

    AdCallback callback;

    public void requestAd(String category, int planId, AdCallback callback) {
        Logger.log("ad: ", "WmntsAdDataManager getAd");
        Logger.log("ad: ", "WmntsAdDataManager planId: " + planId);
        this.callback = callback;
        requestAd(category, planId);
    }

    public void clearCallback() {
        callback = null;
    }

    private void requestAd(String category, int planId) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("category", category);
        params.put("location", String.valueOf(planId));
        AdManager.getInstance().createAdController(params).setAdUpdateListener(new PlanAdUpdateListener(this, planId));
    }

    public interface AdCallback {
        void onAdLoaded(AdResult adResult);
    }
}
