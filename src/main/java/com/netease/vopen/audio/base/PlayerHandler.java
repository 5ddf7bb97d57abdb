/*
 * Handles message 257 from AudioPresenter. It plays the media the presenter deferred, and clicks
 * play if a play click is pending and the player is paused. It reads and clears the presenter's
 * pending flags directly.
 */
package com.netease.vopen.audio.base;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
    final AudioPresenter presenter;

    PlayerHandler(AudioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 257:

                if (presenter.pendingPlay) {
                    // Assumes the player's playback info exists by the time message 257 arrives.
                    presenter.playerManager.getPlayer().getPlaybackInfo().play(presenter.mediaId);
                    presenter.pendingPlay = false;
                }

                if (presenter.pendingPlayClick) {
                    // The click goes through only when the player is paused, but the pending flag
                    // is cleared in either case.
                    if (presenter.playerManager.getPlayer().getPlaybackInfo().isPaused()) {
                        presenter.playerFragment.clickPlay();
                    }
                    presenter.pendingPlayClick = false;
                }

                break;
        }
    }
}
