package com.netease.vopen.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.netease.vopen.ad.bean.AdConfigBean;
import com.netease.vopen.ad.callback.AdEventListener;
import com.netease.vopen.ad.callback.AdResultListener;
import com.netease.vopen.ad.config.AdConfigFetcher;
import com.netease.vopen.ad.splash.SplashAdImpl;
import com.netease.vopen.cache.AppCache;

/**
 * Loads the start-up (splash) ad into the launcher screen's container, with the ad strategy that
 * AdConfigFetcher stored, and hands its events to the screen.
 */
public class AdLoader {

    private static final String CATEGORY_STARTUP = "STARTUP";

    private Activity activity;
    private AdEventListener eventListener;
    private AdResultListener resultListener;
    private SplashAdImpl splashAd;

    /**
     * Fetches the ad strategy ahead, so the next start shows its splash ad without waiting.
     */
    public static void preload() {
        new AdConfigFetcher().fetchConfig();
    }

    public AdLoader(Activity activity) {
        this.activity = activity;
    }

    public void setListeners(AdEventListener eventListener, AdResultListener resultListener) {
        this.eventListener = eventListener;
        this.resultListener = resultListener;
    }

    public void load(ViewGroup container) {
        if (activity == null) {
            return;
        }
        splashAd = new SplashAdImpl(activity, CATEGORY_STARTUP, readConfig());
        splashAd.setAdListener(eventListener);
        splashAd.showAd(resultListener, container);
    }

    private AdConfigBean readConfig() {
        String json = AppCache.getAdStrategy();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AdConfigBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void onResume() {
        if (splashAd != null) {
            splashAd.onResume();
        }
    }

    public void onPause() {
        if (splashAd != null) {
            splashAd.onPause();
        }
    }

    public void release() {
        if (splashAd != null) {
            splashAd.release();
            splashAd = null;
        }
        eventListener = null;
        resultListener = null;
        activity = null;
    }
}
