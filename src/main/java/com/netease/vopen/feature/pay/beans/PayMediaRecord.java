package com.netease.vopen.feature.pay.beans;

/**
 * 课程最近播放记录: the newer of the course's video and audio records.
 */
public class PayMediaRecord {
    /**
     * Tab codes: 1 video, 2 audio.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    public String pid;
    public String mid;
    public int type;
    public long playTime;
    public long recordTime;
}
