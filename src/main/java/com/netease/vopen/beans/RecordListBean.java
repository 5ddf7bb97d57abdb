/*
 * Public-field record of one play-history entry: progress, titles, image path, identifiers and
 * counts.
 */
package com.netease.vopen.beans;

/**
 * 类说明：播放记录列表Bean
 */
public class RecordListBean {

    public int playedTime;
    public int duration;
    /**
     * Typed long, unlike the int fields around it.
     */
    public long isComplete;
    public String imgpath;
    public String playTitle;
    public String movieTitle;

    public String plid;

    public int courseId;
    public int contentId;
    public int contentType;
    public int clientCommonType;
    public long recordTime;

    public int pnumber;
    public String mid;
    public int playcount;
    public int m3u8UpdatedPlaycount;
}
