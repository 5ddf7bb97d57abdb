/*
 * Requests feed ads for one category and passes them on as AdItemBean lists tagged with ad type 7.
 * The constructor initialises the SDK and creates an AdFetch with this loader as its update
 * listener. requestAds stores the caller's listener, starts a server load and reports the request.
 * The SDK then calls onAdUpdate, which converts the ads, delivers either success or an error, and
 * reports what came back. clearListener stops delivery without cancelling the load.
 */
package com.netease.vopen.ad.manager.feed;

import android.view.View;

import com.netease.newad.AdFetch;
import com.netease.newad.AdManager;
import com.netease.newad.adinfo.AdInfo;
import com.netease.newad.listener.AdUpdateListener;
import com.netease.vopen.ad.bean.AdItemBean;
import com.netease.vopen.ad.callback.AdClickListener;
import com.netease.vopen.ad.callback.AdLoadListener;
import com.netease.vopen.ad.convert.AdHelper;
import com.netease.vopen.ad.convert.AdItemConverter;
import com.netease.vopen.ad.manager.AdSdkManager;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.CollectionUtils2;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.REQUESTBean;
import com.netease.vopen.util.galaxy.bean.RETURNBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads feed ads through the ad SDK.
 */
public class FeedAdLoader implements AdUpdateListener {

    /**
     * Created once per loader with this object as the update listener, so every load reports to
     * onAdUpdate.
     */
    private AdFetch adFetch;

    private String category;

    /**
     * Location codes derived from the category; the request map and the request report use the
     * same derivation.
     */
    private String location;

    /**
     * Replaced on each requestAds call and nulled by clearListener, so only the latest caller
     * hears results.
     */
    private AdLoadListener listener;

    public FeedAdLoader(String category) {
        // Runs the SDK init again for every loader that is constructed.
        AdSdkManager.getInstance().init();
        this.category = category;
        this.location = AdHelper.getLocationCodes(category);
        createAdFetch();
    }

    public void requestAds(AdLoadListener listener) {
        // Refreshes the consent flag before every load in case the user accepted the terms after
        // init.
        AdSdkManager.getInstance().refreshDeviceInfo();
        this.listener = listener;
        adFetch.setIsStart(0);
        adFetch.loadServerAd(false);
        reportRequest();
    }

    @Override
    public void onAdUpdate(int status, List<AdInfo> adList, int limitedTime, String nease) {
        // A null or empty list still produces a return report (with null) and an error with code
        // 0.
        if (CollectionUtils2.isEmpty(adList)) {
            reportReturn(null);
            if (listener != null) {
                listener.onLoadError(7, 0, "no ad data");
            }
            return;
        }
        List<AdItemBean> adItemBeans = new ArrayList<>();
        // Null entries and ads the converter rejects are dropped, so three ads with one rejected
        // yield two beans.
        for (AdInfo info : adList) {
            if (info == null) {
                continue;
            }
            AdItemBean bean = AdItemConverter.toAdItemBean(info);
            if (bean == null) {
                continue;
            }
            bean.setAdType(7);
            adItemBeans.add(bean);
        }

        // If every ad was dropped, the listener gets the same "no ad data" error as for an empty
        // response.
        if (listener!=null) {
            if (!CollectionUtils2.isEmpty(adItemBeans)) {
                listener.onLoadSuccess(adItemBeans,7);
            } else {
                listener.onLoadError(7, 0, "no ad data");
            }
        }
        // The return report is sent even when the listener was cleared, and it uses the positions
        // of the ads actually delivered.
        reportReturn(adItemBeans);
    }

    public void bindClickListener(View mainView, final AdClickListener clickListener) {
        if (mainView == null) {
            return;
        }
        // Replaces any click listener already on the view and always reports ad type 7.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("CommonAdManager", "NetsAd Feed click");
                if (clickListener != null) {
                    clickListener.onClick(7);
                }
            }
        });
    }

    private void createAdFetch() {
        // Capacity 8 leaves room for the four keys without resizing.
        HashMap<String, String> map = new HashMap<>(8);
        map.put("category", category);
        map.put("location", location);
        // Province and city are sent empty.
        map.put("province", "");
        map.put("city", "");
        adFetch = AdManager.getInstance().getAdFetch(map, this, false);
    }

    public void clearListener() {
        listener = null;
    }

    private void reportRequest() {
        REQUESTBean requestBean = new REQUESTBean();
        requestBean.type = "ad_news";
        requestBean.from = AdHelper.getCategoryName(category);
        requestBean.positions = AdHelper.getLocationCodes(category);
        GalaxyReporter.reportRequest(requestBean);
    }

    private void reportReturn(List<AdItemBean> adItemBeans) {
        RETURNBean returnBean = new RETURNBean();
        returnBean.type = "ad_news";
        returnBean.from = AdHelper.getCategoryName(category);
        // Positions come from the returned ads rather than the category, so a partial fill reports
        // fewer positions than were requested.
        returnBean.positions = AdHelper.getLocations(adItemBeans);
        GalaxyReporter.reportReturn(returnBean);
    }

}
