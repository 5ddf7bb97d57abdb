/*
 * Fills the subscription screen's banner ad slots from an updated controller, refreshes the banner
 * and destroys the controller.
 */
package com.netease.vopen.frag;

import com.netease.ad.AdController;
import com.netease.ad.callback.AdUpdateListener;

class SubscribeAdListener implements AdUpdateListener {

    final HmSubscribeFragment subscribeFragment;

    SubscribeAdListener(HmSubscribeFragment fragment) {
        subscribeFragment = fragment;
    }

    @Override
    public void onAdUpdate(AdController adController) {
        // Index 0 gets ad "2" and index 1 gets ad "4". Null results are stored as returned, and
        // bannerAds needs at least two elements.
        subscribeFragment.bannerAds[0] = adController.getAd("2");
        subscribeFragment.bannerAds[1] = adController.getAd("4");
        subscribeFragment.updateBannerData();
        // Destroyed after both ads are read and the banner data is updated.
        adController.destroy();
    }
}
