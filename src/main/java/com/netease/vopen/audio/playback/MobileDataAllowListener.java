/*
 * Positive-button handler of the mobile-data dialog: it stores the permission in preferences, so
 * later checks show a tip toast instead of the dialog, and continues the playback the dialog
 * paused.
 */
package com.netease.vopen.audio.playback;

import android.content.DialogInterface;

import com.netease.vopen.R;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.util.ToastUtils;

class MobileDataAllowListener implements DialogInterface.OnClickListener {
    final PlaybackManager manager;

    MobileDataAllowListener(PlaybackManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.mobileDataAllowed = true;
        AppPrefs.setPlay2g3g(VopenApp.appContext, true);

        //继续播放
        String myMid = AudioPlaylistManager.getInstance().getCurrentMedia().getMid();
        AudioPlayer audioPlayer = manager.player.getPlaybackInfo();
        // A paused player resumes where it stopped; in any other state the playlist's current item
        // is played by its mid.
        if (audioPlayer.isPaused()) {
            // RESUME
            audioPlayer.resume();
        } else {
            // PLAY
            audioPlayer.play(myMid);
        }

        ToastUtils.showToast(R.string.mobile_net_tips);
    }
}
