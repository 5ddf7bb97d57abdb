/*
 * Turns player events into playback-controller actions. It handles the end of a track, buffer and
 * error updates, and progress ticks. At the end of a track it records the position, notifies the
 * controller's callback and then advances the shared AudioPlaylistManager. Depending on the
 * result, it either starts the next track or stops playback.
 */
package com.netease.vopen.audio.lib;

import android.util.Log;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;

class PlayerCallbackListener implements PlayerEvents.PlayerEventListener {
    final PlaybackController owner;

    PlayerCallbackListener(PlaybackController owner) {
        this.owner = owner;
    }

    /*
     * Implementation of PlayerCallback
     */
    @Override
    public void onBuffering() {
        // when completion
        Log.d(PlaybackController.TAG, "playerCallback.onCompletion");
        // The media duration is scaled by 1000 and stored as the final position; a duration of 90
        // is saved as 90000.
        int position = AudioPlaylistManager.getInstance().getCurrentMedia().getDuration() * 1000;
        owner.progressReporter.setPosition(position);
        owner.callback.onPlaybackEnded();
        // Repeat mode 2 stops the player before the playlist is advanced; other modes go straight
        // to picking the next track.
        if (AudioPlaylistManager.getInstance().getRepeatMode() == 2) {
            owner.player.stop();
        }
        // play next immediately
        boolean isPlayNext = AudioPlaylistManager.getInstance().playNext(); // 播放下一首
        // playNext returns false only when stop-after-track is set, since skipBy always returns
        // true; that is the only path that stops here.
        if (isPlayNext) {
            AudioPlaylistManager.getInstance().playCurrentTrack();
            owner.handlePlayRequest2();
        } else {
            owner.handleStopRequest(null);
            owner.player.stop();
        }
    }

    @Override
    public void onBufferUpdate(int bufferingPercent) {
        Log.d(PlaybackController.TAG, "playerCallback.onPlaybackStatusChanged: " + bufferingPercent);
        owner.updatePlaybackState(null);
    }

    @Override
    public void onError(String error) {
        Log.d(PlaybackController.TAG, "playerCallback.onError: " + error);
        // The player's position is saved before the error state is published, so a later resume
        // can start from there.
        owner.progressReporter.setPosition(owner.player.getCurrentPosition());
        owner.updatePlaybackState(error);
    }

    @Override
    public void onPositionChanged(int pos) {
        owner.callback.onProgressUpdate(pos);// 通知进度刷新
    }
}
