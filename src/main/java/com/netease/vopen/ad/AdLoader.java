package com.netease.vopen.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.netease.vopen.ad.bean.AdConfigBean;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.callback.AdClickListener;
import com.netease.vopen.ad.callback.AdLoadListener;
import com.netease.vopen.ad.callback.AdEventListener;
import com.netease.vopen.ad.callback.AdResultListener;
import com.netease.vopen.ad.config.AdConfigFetcher;
import com.netease.vopen.ad.feed.FeedAdLoader;
import com.netease.vopen.ad.splash.SplashAdImpl;
import com.netease.vopen.cache.AppCache;

/**
 * Loads the start-up (splash) ad into the launcher screen's container, and the feed ads of a
 * list, with the ad strategy that AdConfigFetcher stored, and hands their events to the screen.
 */
public class AdLoader {

    private static final String CATEGORY_STARTUP = "STARTUP";

    private Activity activity;
    private AdEventListener eventListener;
    private AdResultListener resultListener;
    private SplashAdImpl splashAd;
    private FeedAdLoader feedAdLoader;
    private AdLoadListener loadListener;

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

    public void setListener(AdLoadListener listener) {
        this.loadListener = listener;
        if (feedAdLoader != null) {
            feedAdLoader.setListener(listener);
        }
    }

    /**
     * Loads the feed ads of one category (such as HPSTREAMAD) with the stored ad strategy; the
     * result goes to the listener set by setListener.
     */
    public void load(String category) {
        if (activity == null) {
            return;
        }
        if (feedAdLoader != null) {
            feedAdLoader.clearListener();
        }
        feedAdLoader = new FeedAdLoader(category, readConfig());
        feedAdLoader.setListener(loadListener);
        feedAdLoader.loadAd(activity);
    }

    /**
     * Ties a feed ad of the latest load to the view that shows it; clicks go to the listener.
     */
    public void attachClickListener(int adType, View adContainer, AdItemBean bean, AdClickListener clickListener) {
        if (feedAdLoader != null) {
            feedAdLoader.bindAdView(adContainer, bean, clickListener);
        }
    }

    public void destroy() {
        if (feedAdLoader != null) {
            feedAdLoader.clearListener();
            feedAdLoader = null;
        }
        loadListener = null;
        release();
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
