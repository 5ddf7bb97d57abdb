/*
 * Reacts to network changes for the video fragment. If playback was interrupted, it clears the
 * flag, reloads the video and seeks back to the saved position. Otherwise, when the fragment says
 * mobile confirmation is needed, it seeks to the current position.
 */
package com.netease.vopen.video.pay;

import android.text.format.DateUtils;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.crash.Logger;

class PayNetworkListener implements VopenApp.NetworkChangeListener {
    final PayVideoFragment fragment;

    PayNetworkListener(PayVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkChanged() {
        if (fragment.interrupted) {
            fragment.interrupted = false;
            fragment.loadVideo();
            // position is in milliseconds, so dividing by 1000 gives seconds; for example, 125000
            // logs as 02:05.
            Logger.log("PPOS", "onNetworkChange : mPos" +
                    DateUtils.formatElapsedTime(fragment.position / 1000));
            fragment.videoView.seekTo(fragment.position);
        } else {
            if (fragment.needsMobileConfirm()) {
                fragment.videoView.seekTo(fragment.videoView.getCurrentPosition());
            }
        }
    }
}
