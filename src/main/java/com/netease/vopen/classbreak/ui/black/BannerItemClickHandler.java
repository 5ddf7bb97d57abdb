/*
 * Handles taps on banner carousel items, which can be app banners or ad results. A BannerBean is
 * routed inside the app and its content id goes into the analytics event; an AdResult opens its
 * link in the in-app browser and reports the click itself.
 */
package com.netease.vopen.classbreak.ui.black;

import com.netease.ad.AdResult;
import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BannerBean;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.ActionRouter;
import com.netease.vopen.view.banner.FlyBanner;

import java.util.HashMap;
import java.util.Map;

class BannerItemClickHandler implements FlyBanner.OnItemClickListener {
    final BlackActivity activity;

    BannerItemClickHandler(BlackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int pos, Object obj) {
        // Positions are zero-based, so a tap on the first banner logs blackboard_banner1_click.
        String eventName = String.format("blackboard_banner%1$d_click", pos + 1);
        // Stays null for ad results and any other object type, so their event carries no
        // parameters.
        Map<String, String> map = null;
        if (obj instanceof BannerBean) {
            ActionRouter.route(activity, (BannerBean) obj);
            map = new HashMap<String, String>();
            map.put("subContentID", ((BannerBean) obj).getContentId());
        } else if (obj instanceof AdResult) {
            BrowserActivity.start(activity, ((AdResult) obj).getLinkUrl());
            ((AdResult) obj).onClick(true);
        }
        AnalyticsHelper.trackEvent(VopenApp.appContext, eventName, map);
    }
}
