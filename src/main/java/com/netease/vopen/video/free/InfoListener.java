/*
 * Reacts to MediaPlayer info events. Buffering that starts while the network is unavailable
 * becomes a load error and stops playback. Buffering end or the first rendered frame updates
 * full-screen state and refreshes the host's subtitles.
 */
package com.netease.vopen.video.free;

import android.media.MediaPlayer;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.crash.Logger;

class InfoListener implements MediaPlayer.OnInfoListener {

    final PlayerFragment fragment;

    InfoListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.debug("PlayerFragment", "info: what=" + what + ", extra=" + extra);
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && !NetUtils.isNetworkAvailable(VopenApp.appContext)) {
            fragment.showLoadError();
            if (fragment.videoView != null)
                fragment.videoView.stopPlayback();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (fragment.fullScreen) {
                fragment.onFullScreenBufferingEnd();
            }
            if (fragment.host != null)
                fragment.host.refreshSrt();
        }

        // This check is separate from the one above: each buffering start snapshots the play state
        // and each buffering end reports it, whether or not the error branch ran.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            fragment.snapshotPlayState();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            fragment.reportPlaySnapshot();
        }
        // Returning true tells the player that the info event was handled.
        return true;
    }
}
