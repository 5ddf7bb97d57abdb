/*
 * Bridges ad controller updates into the player. When the controller reports an ad, it becomes the
 * fragment's netAdPlaying and its image is loaded and shown. The fragment is reached through the
 * pause listener that created this object.
 */
package com.netease.vopen.video.free;

import com.netease.ad.AdController;
import com.netease.ad.AdResult;
import com.netease.ad.listener.OnAdUpdateListener;

class AdUpdateListener implements OnAdUpdateListener {

    final PlayerPauseResumeListener owner;

    AdUpdateListener(PlayerPauseResumeListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAdUpdate(AdController adController) {
        AdResult ad = adController.getAd();
        owner.fragment.netAdPlaying = ad;
        owner.fragment.loadAndShowAdImage(ad);
    }
}
