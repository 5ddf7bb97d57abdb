/*
 * Declares the accessors of a single playable item: display text, playback link, image, size, lock
 * status, subtitles, comment data, several ids, audio play state, share data and time values,
 * along with four LOCAL_FROM int constants numbered 0 to 3.
 */
package com.netease.vopen.beans;

import com.netease.vopen.feature.audio.bean.SubInfo;

import java.util.List;

public interface IMediaBean {

    public static final int LOCAL_FROM_NORMAL = 0;
    public static final int LOCAL_FROM_ALARM = 1;
    public static final int LOCAL_FROM_COLUMN = 2;
    public static final int LOCAL_FROM_PLAN = 3;

    String getTitle();
    int getLocalFrom();
    String getPlayId();
    String getDescription();
    String getMediaUrl();//播放链接
    String getImgPath();
    long getHits();
    boolean isStore();
    void setStore(boolean isStore);
    long getCreateTime();
    long getMediaSize();
    int getLockStatus();
    List<VideoSubTitleInfo> getSubList();
    String getCommentId();
    VideoSubTitleInfo getSubTxt();
    int getCommentCount();

    String getPid();
    String getMid();
    String getMvId();
    int getProtoVersion();
    int getContentId();
    int getPNumber();
    int getAudioId();
    String getAudioCourseListKey();
    void setAudioId(int audioId);
    /**
     * The setter is spelled setAudioCourserListKey, unlike the getter, so implementations have to
     * override exactly this name.
     */
    void setAudioCourserListKey(String audioCourseListKey);
    int isAudioCollect();
    void setAudioCollect(int isPlayCollect);
    ShareBean getShareBean();
    SubInfo getSum();
    int getDurationInt();//视频时长
    int getPlanId();//所属计划id
}
