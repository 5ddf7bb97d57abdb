/*
 * Handles banner taps on the home fragment. A BannerBean is routed through ActionRouter. An
 * AdResult opens its link in BrowserActivity and has the click reported to the ad. Every tap is
 * logged.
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

class HmMainBannerClickListener implements FlyBanner.OnItemClickListener {

    final HmMainFragment fragment;

    HmMainBannerClickListener(HmMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBannerClick(int pos, Object object) {
        // params stays null unless the item is a BannerBean, so ad taps are logged without
        // parameters.
        Map<String, String> params = null;
        if (object instanceof BannerBean) {
            ActionRouter.route(fragment.getActivity(), (BannerBean) object);
            params = new HashMap<>();
            params.put("subContentID", ((BannerBean) object).getContentId());
        } else if (object instanceof AdResult) {
            BrowserActivity.start(fragment.getActivity(), ((AdResult) object).getLinkUrl());
            ((AdResult) object).onClick(true);
        }
        // The event name uses the 1-based position padded to two digits: pos 0 gives
        // hp_banner01_click and pos 11 gives hp_banner12_click.
        AnalyticsHelper.trackEvent(VopenApp.appContext, String.format(Locale.getDefault(), "hp_banner%02d_click", pos + 1), params);
    }
}
