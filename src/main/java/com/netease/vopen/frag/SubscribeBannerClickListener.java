/*
 * Handles taps on the subscription screen's banner. A content item is routed through ActionRouter,
 * and an ad opens its address in the browser. Both cases, and any other object, log an event named
 * after the banner position.
 */
package com.netease.vopen.frag;

import com.netease.ad.AdResult;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.view.banner.FlyBanner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class SubscribeBannerClickListener implements FlyBanner.OnItemClickListener {

    final HmSubscribeFragment subscribeFragment;

    SubscribeBannerClickListener(HmSubscribeFragment fragment) {
        subscribeFragment = fragment;
    }

    @Override
    public void onItemClick(int i, Object obj) {
        // Stays null unless the item is a BannerBean, so ads are logged with no properties.
        Map<String,String> properties = null;
        if (obj instanceof BannerBean) {
            ActionRouter.route(subscribeFragment.getActivity(), (BannerBean) obj);
            properties = new HashMap<String, String>();
            properties.put("subContentID", ((BannerBean) obj).getContentId());
        } else if (obj instanceof AdResult) {
            // Opens the ad's address, then reports the click to the ad result.
            BrowserActivity.start(subscribeFragment.getActivity(), ((AdResult) obj).getUrl());
            ((AdResult) obj).onClick(true);
        }
        // Positions are shown 1-based with two digits: i = 0 gives "ssp_banner01_click" and i = 11
        // gives "ssp_banner12_click".
        AnalyticsHelper.trackEvent(VopenApp.appContext, String.format(Locale.getDefault(), "ssp_banner%02d_click", i + 1), properties);
    }
}
