/*
 * Passes each ad that AdDataManager delivers to the owning WMinutesActivity, which shows it
 * through showAd.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import com.netease.ad.AdResult;
import com.netease.vopen.wminutes.AdDataManager;

/**
 * 广告接口
 *
 */

class AdItemCallback implements AdDataManager.AdCallback {
    final WMinutesActivity activity;

    AdItemCallback(WMinutesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(AdResult ad) {
        activity.showAd(ad);
    }
}
