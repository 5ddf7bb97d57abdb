/*
 * Commands for a video view: pause, resume, and set the background color.
 */
package com.netease.vopen.feature.newcom.callback;

/**
 * 视频播放控制接口回调
 */

public interface VideoControl {
    void pause();

    void resume();

    void setWhiteBackground();

    void setGreyBackground();
}
