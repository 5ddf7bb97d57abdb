/*
 * Reacts to network changes for the video fragment. After a playback error it resets the player,
 * seeks back to the saved position and reloads the current content. During normal playback it
 * seeks to the current position.
 */
package com.netease.vopen.video.minites;

import android.text.format.DateUtils;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.crash.Logger;

class NetworkChangeListener implements VopenApp.NetworkChangeListener {
    final MinitesVideoFragment fragment;

    NetworkChangeListener(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkChanged() {
        if (this.fragment.hasError) {
            // The flag is cleared first, so a later network change does not repeat the recovery.
            this.fragment.hasError = false;
            this.fragment.resetPlayer();
            // Divides by 1000 because formatElapsedTime takes seconds; for example, 95000 is
            // logged as 01:35.
            Logger.debug("PPOS", "onNetworkChange : mPos" + DateUtils.formatElapsedTime(this.fragment.pendingPosition / 1000L));

            this.fragment.videoView.seekTo(this.fragment.pendingPosition);
            if (this.fragment.dataSource != null) {
                this.fragment.dataSource.reloadContent();
            }
        } else if (this.fragment.isPlaying()) {
            this.fragment.videoView.seekTo(this.fragment.videoView.getCurrentPosition());
        }
    }
}
