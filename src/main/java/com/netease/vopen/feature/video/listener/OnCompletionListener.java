/*
 * Callback that receives the player whose playback completed.
 */
package com.netease.vopen.feature.video.listener;

import com.netease.vopen.feature.video.VideoPlayer;

public interface OnCompletionListener {
    void onCompletion(VideoPlayer player);
}
