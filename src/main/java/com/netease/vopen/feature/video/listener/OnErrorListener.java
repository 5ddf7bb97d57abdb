package com.netease.vopen.feature.video.listener;

import com.netease.vopen.feature.video.VideoPlayer;

public interface OnErrorListener {
    /** @return true when the error was handled and later listeners are skipped */
    boolean onError(VideoPlayer player, int errorCode, String msg);
}
