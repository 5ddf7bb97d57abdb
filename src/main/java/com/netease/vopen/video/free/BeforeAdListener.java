/*
 * Stores the pre-roll ad from an ad update in slot 0 of the detail's ad views and counts it in
 * preRollReady. Playback starts once both roll counters read exactly one.
 */
package com.netease.vopen.video.free;

import com.netease.ad.AdController;
import com.netease.ad.callback.AdUpdateListener;
import com.netease.vopen.crash.Logger;

class BeforeAdListener implements AdUpdateListener {
    private final VDetail detail;
    private final boolean autoPlay;

    BeforeAdListener(VDetail detail, boolean autoPlay) {
        this.detail = detail;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onAdUpdate(AdController controller) {
        detail.adViews[0] = controller.getAd();
        detail.preRollReady++;
        Logger.d("VDetail", "北京广告前贴片获取成功");
        // Whichever listener arrives second starts playback: pre=1 and post=0 waits here, then the
        // post-roll update makes post=1 and starts it.
        if (detail.preRollReady == 1 && detail.postRollReady == 1) {
            detail.startPlayback(autoPlay);
        }
    }
}
