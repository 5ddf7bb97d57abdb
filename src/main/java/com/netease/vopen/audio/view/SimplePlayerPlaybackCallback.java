/*
 * Drives an AudioSimplePlayerView from AudioClient events. It stores the player, switches the
 * button between the pause and play icons, and keeps the paused flag that gates progress updates.
 * It forwards ready, play, pause, error and media changes to an optional playStateListener. Media
 * changes read the title, duration and detail title from AudioPlaylistManager.
 */
package com.netease.vopen.audio.view;

import com.netease.vopen.R;
import com.netease.vopen.audio.lib.AudioClient;
import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.crash.Logger;

class SimplePlayerPlaybackCallback implements AudioClient.AudioClientCallback {

    final AudioSimplePlayerView host;

    SimplePlayerPlaybackCallback(AudioSimplePlayerView host) {
        this.host = host;
    }

    @Override
    public void onInfoReady(AudioPlayer player) {
        Logger.log(AudioSimplePlayerView.TAG, "on initial successfully");
        host.player = player;
        if (player.isPlaying()) {
            host.playButton.setImageResource(R.drawable.icon_collect_pause);
        }
        if (host.playStateListener != null) host.playStateListener.onReady();
    }

    @Override
    public void onPositionChanged(long pos) {
        // Progress is frozen while paused. Complete, pause and error set paused; onPlayStarted
        // clears it.
        if (!host.paused) {
            // The cast applies before the division, so pos 65_432 gives 65. The bar's max comes
            // from getDuration() in onMediaIdChanged.
            host.progressBar.setProgress((int) pos / 1000);
        }
    }

    @Override
    public void onBufferUpdate(int pos) {
    }

    @Override
    public void onBuffering() {
        Logger.log(AudioSimplePlayerView.TAG, "on loading");
    }

    @Override
    public void onPlayStarted() {
        Logger.log(AudioSimplePlayerView.TAG, "onAudioStart");
        host.setViewVisible(true);
        host.paused = false;
        host.playButton.setImageResource(R.drawable.icon_collect_pause);

        if (host.playStateListener != null) {
            host.playStateListener.onPlay();
        }
    }

    @Override
    public void onPlayComplete() {
        Logger.log(AudioSimplePlayerView.TAG, "onComplete");
        // Unlike onPlayPaused, completion does not notify playStateListener.
        host.paused = true;
        host.player.stop();
        host.playButton.setImageResource(R.drawable.icon_collect_play);
    }

    @Override
    public void onPlayPaused() {
        Logger.log(AudioSimplePlayerView.TAG, "on pause");
        host.paused = true;
        host.playButton.setImageResource(R.drawable.icon_collect_play);

        if (host.playStateListener != null) {
            host.playStateListener.onPause();
        }
    }

    @Override
    public void onError(String error) {
        Logger.log(AudioSimplePlayerView.TAG, "on error");
        host.paused = true;
        host.playButton.setImageResource(R.drawable.icon_collect_play);
        if (host.playStateListener != null) {
            host.playStateListener.onError(error);
        }
    }

    @Override
    public void onMediaIdChanged(String mediaId) {
        Logger.log(AudioSimplePlayerView.TAG, "on item change");
        // Any exception while reading or binding ends the method silently, skipping the steps
        // after it.
        try {
            IMediaBean mediaBean = AudioPlaylistManager.getInstance().getCurrentMedia();
            if (mediaBean != null) {
                host.titleView.setText(mediaBean.getTitle());
                host.progressBar.setMax(mediaBean.getDuration());
            }

            IDetailBean detailBean = AudioPlaylistManager.getInstance().getDetail();
            if (detailBean != null) {
                host.collectTitleView.setText(detailBean.getTitle());
            }

            // 切换新的音频
            if (host.playStateListener != null) {
                // Called even when mediaBean is null.
                host.playStateListener.onMediaChanged(mediaBean);
            }
        } catch (Exception e) {
        }
    }
}
