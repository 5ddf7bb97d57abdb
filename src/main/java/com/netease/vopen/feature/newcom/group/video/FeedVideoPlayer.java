/*
 * Playback contract that FeedVideoController implements: attach a view, play an item under a key,
 * then pause, stop, seek or release.
 */
package com.netease.vopen.feature.newcom.group.video;

import com.google.android.exoplayer2.ui.PlayerView;
import com.netease.vopen.feature.newcom.callback.VideoHost;

public interface FeedVideoPlayer {
    void attachPlayerView(PlayerView playerView);

    void play(String url, VideoHost item, String key);

    void pause();

    void stop();

    void release();

    int getCurrentPosition();

    int getDuration();

    void seekTo(long pos);

    int getPlaybackState();
}
