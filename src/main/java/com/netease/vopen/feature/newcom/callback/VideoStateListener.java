/*
 * Reports fullscreen entry and exit and playback start or pause, passing along the VideoHost
 * involved.
 */
package com.netease.vopen.feature.newcom.callback;

/**
 * 视频状态回调
 */

public interface VideoStateListener {

    void onFullScreen(VideoHost host);
    void onExitFullScreen(VideoHost host);
    void onVideoStart(String videoUrl, VideoHost host, String cover);
    void onVideoPause();

}
