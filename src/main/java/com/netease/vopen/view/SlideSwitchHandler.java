/*
 * Turns handler messages into slide-listener callbacks: a what of 1 reports true and any other
 * value reports false. slideListener must be set before a message arrives.
 */
package com.netease.vopen.view;

import android.os.Handler;
import android.os.Message;

class SlideSwitchHandler extends Handler {
    final SlideSwitch slideSwitch;

    SlideSwitchHandler(SlideSwitch slideSwitch) {
        this.slideSwitch = slideSwitch;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            slideSwitch.slideListener.onStateChanged(true);
        } else {
            slideSwitch.slideListener.onStateChanged(false);
        }
    }
}
