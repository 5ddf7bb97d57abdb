/*
 * Callback that receives the player once it reports it is prepared.
 */
package com.netease.vopen.feature.video.listener;

import com.netease.vopen.feature.video.VideoPlayer;

public interface OnPreparedListener {
    void onPrepared(VideoPlayer player);
}
