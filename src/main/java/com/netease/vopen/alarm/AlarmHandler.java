/*
 * Runs presenter work on the looper of the thread that built the presenter: message 257 completes
 * a postponed playback start, and 258 reloads the audio list.
 */
package com.netease.vopen.alarm;

import android.os.Handler;
import android.os.Message;

class AlarmHandler extends Handler {
    final AudioAlarmPresenter presenter;

    AlarmHandler(AudioAlarmPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 257:
                // Start the playback that was deferred until the player became ready
                if (this.presenter.pendingPlay) {
                    this.presenter.audioPlayer.getPlaybackInfo().setTagSuffix(this.presenter.currentBean.getMid());
                    this.presenter.pendingPlay = false;
                }
                break;
            // Posted with a two-second delay after a failed list request, to retry it.
            case 258:
                this.presenter.loadAudioList();
                break;
        }
    }
}
