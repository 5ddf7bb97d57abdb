/*
 * Stores the post-roll ad from an ad update in slot 1 of the detail's ad views and counts it in
 * postRollReady. Playback starts once the pre-roll counter and this counter both read exactly one.
 */
package com.netease.vopen.video.free;

import com.netease.ad.AdController;
import com.netease.ad.callback.AdUpdateListener;
import com.netease.vopen.crash.Logger;

class AfterAdListener implements AdUpdateListener {
    private final VDetail detail;
    private final boolean autoPlay;

    AfterAdListener(VDetail detail, boolean autoPlay) {
        this.detail = detail;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onAdUpdate(AdController controller) {
        detail.adViews[1] = controller.getAd();
        detail.postRollReady++;
        Logger.d("VDetail", "北京广告后贴片获取成功");
        // A second update for the same slot lifts its counter to 2, so this check fails from then
        // on.
        if (detail.preRollReady == 1 && detail.postRollReady == 1) {
            detail.startPlayback(autoPlay);
        }
    }
}
