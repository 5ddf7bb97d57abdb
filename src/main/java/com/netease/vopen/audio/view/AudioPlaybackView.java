package com.netease.vopen.audio.view;

import com.netease.vopen.audio.lib.AudioClient;

/**
 * A view that follows the shared audio player: its screen hands the view's callback to the player and
 * shows or hides it.
 */
public interface AudioPlaybackView extends PlaybackViewHost {

    AudioClient.AudioClientCallback getPlaybackCallback();

    void setViewVisible(boolean visible);
}
