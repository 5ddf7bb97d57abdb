/*
 * Drives the preview progress display. Each message 2 updates progress and schedules the next
 * message 2, which forms a loop. The state and seek bar listeners stop that loop by removing
 * message 2 and start it by posting message 2.
 */
package com.netease.vopen.frag;

import android.os.Handler;
import android.os.Message;

class PreviewPlayProgressHandler extends Handler {

    final PreviewPlayFragment fragment;

    PreviewPlayProgressHandler(PreviewPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                long pos = fragment.updateProgress();
                // Aligns the next tick to a whole 1000 ms step. If updateProgress returns 3250,
                // then 1000 - 3250 % 1000 = 750, and the next tick runs 750 ms later. An exact
                // multiple gives a full 1000.
                pos = 1000 - pos % 1000;
                Message message = obtainMessage(2);
                sendMessageDelayed(message, pos);
                break;
        }
    }
}
