/*
 * Describes one playable media item: its ids and position, media URL, duration, size, subtitles,
 * owning plan and content, lock status, comment data and share info. It also carries store and
 * collect flags, plus setters for the audio id and course list key.
 */
package com.netease.vopen.feature.audio.beans;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.VideoSubTitleInfo;

import java.util.List;

public interface IMediaBean {

    /**
     * Values that getLocalFrom returns to mark which mode the item was loaded from; 0 is the plain
     * case.
     */
    public static final int LOCAL_FROM_NORMAL = 0;
    public static final int LOCAL_FROM_ALARM = 1;// 闹铃模式
    public static final int LOCAL_FROM_COLUMN = 2;// 专栏模式
    public static final int LOCAL_FROM_PLAN = 3;// 专辑列表模式

    public String getPid();

    public String getAudioCourseListKey();

    public int getAudioId();

    public int getPNumber();

    public String getMvId();

    public String getCommentId();

    public String getMediaUrl();

    public int getProtoVersion();

    public String getPlayId();

    public String getMid();

    public String getTitle();

    /**
     * Duration is an int, while getMediaSize and getCreateTime return long.
     */
    public int getDurationInt();

    public String getImgPath();

    public long getHits();

    public long getCreateTime();// long类型时间戳

    public int getCommentCount();

    public String getDescription();

    public long getMediaSize();

    public VideoSubTitleInfo getSubTxt();

    public SubInfo getSum();

    public List<VideoSubTitleInfo> getSubList();

    public int getPlanId();

    public int getLockStatus();

    public int getContentId();

    /**
     * Returns one of the LOCAL_FROM_* constants above.
     */
    public int getLocalFrom();

    public void setStore(boolean isStore);

    public boolean isStore();

    public void setAudioCollect(int isAudioCollect);

    public int isAudioCollect();

    public void setAudioId(int audioId);

    public void setAudioCourserListKey(String audioCourseListKey);

    public ShareBean getShareBean();
}
