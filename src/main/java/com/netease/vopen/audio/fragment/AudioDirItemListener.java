/*
 * Handles a tap on a track in the directory dialog by switching playback to that track. Taps on
 * the track already playing are ignored, and so are taps within 500 ms of the last switch.
 */
package com.netease.vopen.audio.fragment;

import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.adapter.PlayListAdapter;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.crash.Logger;

class AudioDirItemListener implements PlayListAdapter.OnMediaSelectedListener {
    final AudioDirDialog dialog;

    AudioDirItemListener(AudioDirDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onMediaSelected(IMediaBean mediaBean) {
        Logger.log(AudioDirDialog.TAG, "item click in AudioDirFragment: " + mediaBean.getTitle());
        // 500ms 内的重复点击忽略
        if (System.currentTimeMillis() - AudioDirDialog.lastClickTime > 500) {
            IMediaBean currentBean = AudioPlaylistManager.getInstance().getCurrentMedia();
            if (currentBean == null || mediaBean == null) {
                return;
            }
            // Tapping the current track does nothing and leaves the timestamp alone.
            if (currentBean.getMid().equals(mediaBean.getMid())) {
                return;
            }
            AudioDirDialog.lastClickTime = System.currentTimeMillis();
            AudioDetail air = (AudioDetail) dialog.activity;
            // Pauses the current track, then starts the chosen one by its mid.
            air.getPlayerManager().getPlayer().getPlaybackInfo().pause();
            air.getPlayerManager().getPlayer().getPlaybackInfo().play(mediaBean.getMid());
            // Turns off stop-after-track on the playlist manager for the newly chosen track.
            AudioPlaylistManager.getInstance().setStopAfterTrack(false);
        }
    }
}
