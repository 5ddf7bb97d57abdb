/*
 * Receives the ad controller's update and hands the slot "1" result to the main fragment's ad
 * holder. It then destroys the controller, so each controller serves one update.
 */
package com.netease.vopen.frag;

import com.netease.ad.AdController;
import com.netease.ad.AdResult;
import com.netease.ad.callback.AdUpdateListener;

class MainAdSlot1Listener implements AdUpdateListener {

    final HmMainFragment mainFragment;

    MainAdSlot1Listener(HmMainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void onAdUpdate(AdController adController) {
        AdResult adResult = adController.getAd("1");
        mainFragment.adHolder.setSlot1Ad(adResult);
        // Destroyed only after the result is read; no call on this controller is made after this
        // point.
        adController.destroy();
    }
}
