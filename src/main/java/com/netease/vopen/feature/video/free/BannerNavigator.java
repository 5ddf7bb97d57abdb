/*
 * Opens a banner's link in the in-app browser and passes the getBeanOuterGalaxy value along when
 * it is present.
 */
package com.netease.vopen.feature.video.free;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.vopen.feature.BrowserActivity;
import com.netease.vopen.feature.home.beans.HeaderBannerBean;

/**
 * Opens what a header banner points to.
 */
public class BannerNavigator {

    public static void navigate(Activity activity, HeaderBannerBean banner) {
        // If the activity, the banner or the link is missing, the call returns without opening
        // anything.
        if (activity == null || banner == null || TextUtils.isEmpty(banner.getLinkUrl())) {
            return;
        }
        if (banner.getBeanOuterGalaxy() != null) {
            BrowserActivity.start(activity, banner.getLinkUrl(), banner.getBeanOuterGalaxy());
        } else {
            BrowserActivity.start(activity, banner.getLinkUrl());
        }
    }
}
