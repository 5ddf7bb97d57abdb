/*
 * Applies playback steps the presenter deferred because its player had no playback info: first a
 * pending play of the held audio's mid, then, if the player is paused, a toggle through the view's
 * playOrPause.
 */
package com.netease.vopen.audio.column;

import android.os.Handler;
import android.os.Message;

class PlayerStateHandler extends Handler {
    final ColumnAudioPresenter presenter;

    PlayerStateHandler(ColumnAudioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each flag is cleared once applied, so a repeated message does nothing.
        if(presenter.pendingPlay) {
            presenter.playbackManager.getPlayer().getPlaybackInfo().play(presenter.audioBean.getMid());
            presenter.pendingPlay = false;
        }
        if(presenter.pendingUpdate) {
            if(presenter.playbackManager.getPlayer().getPlaybackInfo().isPaused()) {
                presenter.detailView.playOrPause();
            }
            presenter.pendingUpdate = false;
        }
    }
}
