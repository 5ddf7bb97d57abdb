package com.netease.vopen.audio.plan;

import com.netease.vopen.wminutes.PlanManager;

class PlanStateListener implements PlanManager.PlanCallback {
    final PlanAudioPlayerFragment fragment;

    PlanStateListener(PlanAudioPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlanEnabled() {
        fragment.playerView.setPlanState(true);
    }
}
