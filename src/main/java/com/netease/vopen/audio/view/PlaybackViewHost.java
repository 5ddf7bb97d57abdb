/*
 * Lets a view toggle its visibility and supply its AudioClient playback callback.
 */
package com.netease.vopen.audio.view;

import com.netease.vopen.audio.lib.AudioClient;

public interface PlaybackViewHost {
    void setViewVisible(boolean shown);

    AudioClient.AudioClientCallback getPlaybackCallback();
}
