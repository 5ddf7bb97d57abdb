package com.netease.vopen.audio.collect;

import com.netease.vopen.audio.lib.AudioPlayer;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.playback.PlaybackManager;

/**
 * The collection page's presenter as its mini player (view/AudioSimplePlayerView) calls it: an idle
 * player starts the shared playlist's item again through playAudio.
 */
public class CollectPresenter {

    private final PlaybackManager playbackManager;

    public CollectPresenter(PlaybackManager playbackManager) {
        this.playbackManager = playbackManager;
    }

    /** Moves the shared playlist to mid and plays it once the player is connected. */
    public void playAudio(String mid) {
        AudioPlaylistManager.getInstance().playById(mid);
        AudioPlayer player = playbackManager.getPlayer().getPlaybackInfo();
        if (player != null) {
            player.play(mid);
        }
    }
}
