/*
 * Runs when the player is prepared: it logs the saved position, seeks back to it, then calls the
 * fragment's onPrepared.
 */
package com.netease.vopen.video;

import android.text.format.DateUtils;

import com.netease.vopen.crash.Logger;
import com.netease.vopen.video.listener.OnVideoClickListener;

class PreparedForwarder implements OnVideoClickListener {
    final BasePlayerFragment owner;

    PreparedForwarder(BasePlayerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onVideoClick(PlayerControl player) {
        Logger.log("PPOS", "onError : mPos"
                + DateUtils.formatElapsedTime(this.owner.position / 1000L));
        // position is in milliseconds, so 90000 logs as 01:30. A negative value skips the seek,
        // while 0 still seeks to the start.
        if (this.owner.position >= 0L) {
            this.owner.getPlayer().seekTo(this.owner.position);
        }
        this.owner.onPrepared();
    }
}
