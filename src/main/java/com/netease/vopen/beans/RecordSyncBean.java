/*
 * Public fields for one play-history entry sent for syncing.
 */
package com.netease.vopen.beans;

/**
 * 播放记录同步的Bean
 */
public class RecordSyncBean {
    public int playedTime;
    public String plid;
    public String contentId;
    public int contentType;
    public long recordTime;
    public String columnId;
}
