/*
 * Defines the parcelable contract for a detail page entity: its media type, course identity and
 * artwork, counts, content list, share and subscription info, audio play state and store flag.
 */
package com.netease.vopen.feature.audio.beans;

import android.os.Parcelable;

import com.netease.vopen.beans.ShareBean;

import java.util.List;

public interface IDetailBean extends Parcelable {

    /**
     * 视频类型
     */
    int TYPE_VIDEO      = 0;
    /**
     * 单个音频类型
     */
    int TYPE_AUDIO      = 1;
    /**
     * 专辑-视频类型
     */
    int TYPE_PLAN_VIDEO = 2;
    /**
     * 专辑-音频类型
     */
    int TYPE_PLAN_AUDIO = 3;

    /**
     * Meant to return one of the TYPE_* constants above; DetailBean always returns TYPE_VIDEO.
     */
    public int getMediaType();

    public void setMediaType(int mediaType);

    public String getTitle();

    public String getPlid();

    public String getDescription();

    public String getImgPath();

    public String getLargeImgurl();

    public long getHits();

    public int getPlayCount();

    public String getType();

    /**
     * Number of items in the content; DetailBean counts its video list.
     */
    public int getContentCount();

    public List getContentList();

    public ShareBean getShareBean();

    public SubInfo getSubInfo();

    public int getSubNumFollowCount();

    public int getAudioPlayId();

    public void setAudioPlayId(int playId);

    public String getAudioPlayCourseListKey();

    public void setAudioPlayCourseListKey(String key);

    public  int isAudioPlayCollect();

    public void setAudioPlayCollect(int isPlayCollect);

    public void setStore(boolean store);

    public boolean isStore();
}
