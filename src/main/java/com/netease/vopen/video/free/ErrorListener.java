/*
 * Handles media player errors by stream. A failing pre-roll network ad is skipped in favour of the
 * main video, and a failing post-roll ad ends playback. Any other error shows the load-error state
 * and is passed on to the fragment's errorListener.
 */
package com.netease.vopen.video.free;

import android.media.MediaPlayer;

import com.netease.vopen.crash.Logger;

class ErrorListener implements MediaPlayer.OnErrorListener {

    final PlayerFragment fragment;

    ErrorListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("PlayerFragment", "error: what=" + what + ", extra=" + extra);
        if (fragment.isNetAd1Playing()) {
            Logger.debug("PlayerFragment", "前贴片广告播放错误，跳过广告");
            fragment.playMainVideo();
            fragment.videoView.start();
            fragment.currentAd = null;
            fragment.playPosition = 0;
        } else if (fragment.isNetAd2Playing()) {
            Logger.debug("PlayerFragment", "后贴片广告播放错误，跳过广告");
            fragment.finishPlayback(mp);
        } else {
            Logger.debug("PlayerFragment", "播放视频失败");
            fragment.showLoadError();
            if (fragment.errorListener != null)
                fragment.errorListener.onError(mp, what, extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
