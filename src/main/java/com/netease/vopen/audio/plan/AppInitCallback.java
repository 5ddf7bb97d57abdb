package com.netease.vopen.audio.plan;

import com.netease.vopen.app.VopenApp;

/**
 * Network changes are received but ignored.
 */
class AppInitCallback implements VopenApp.NetworkChangeListener {
    final PlanAudioDetail detail;

    AppInitCallback(PlanAudioDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onNetworkChanged() {

    }
}
