package com.netease.vopen.audio.plan;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HintHideHandler extends Handler {
    final PlanAudioDetail detail;

    HintHideHandler(PlanAudioDetail detail) {
        this.detail = detail;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        detail.completeHint.startAnimation(detail.hideAnimation);
        detail.completeHint.setVisibility(View.GONE);
    }
}
