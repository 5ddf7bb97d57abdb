/*
 * Lists the operations a controller needs from a player: start, pause and seeking, queries for
 * position, duration and buffering, capability and state checks, mute, speed and video scaling,
 * and seeking while switching to another URL.
 */
package com.netease.vopen.player.ne;

/**
 * 概述：播放器控制接口
 */

public interface MediaPlayerControl
{
    void start();

    void pause();

    void manualPause(boolean manualPause);

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    void seekAndChangeUrl(long seekTime, String url);

    void getSnapshot();

    boolean isPlaying();

    boolean isPaused();

    boolean isInBackground();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean isDeviceMute();

    void setMute(boolean mute);

    boolean isHardware();

    String getMediaType();

    void setSpeed(float speed);

    void setVideoScalingMode(int videoFullscreenXScalingMode);
}
