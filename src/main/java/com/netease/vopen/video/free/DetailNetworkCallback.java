package com.netease.vopen.video.free;

import com.netease.vopen.app.VopenApp;

/**
 * 视频详情页网络监听
 */
class DetailNetworkCallback implements VopenApp.NetworkChangeListener {
    /**
     * Detail page asked to recheck playback on every network change.
     */
    private final VDetail detail;

    DetailNetworkCallback(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onNetworkChanged() {
        // checkMobileNetworkForPlay pauses and shows the mobile-data dialog when playing on mobile
        // data with the preference off; otherwise it shows a tip or does nothing.
        detail.checkMobileNetworkForPlay();
    }
}
