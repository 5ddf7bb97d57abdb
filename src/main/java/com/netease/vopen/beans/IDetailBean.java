/*
 * Declares the read accessors and the stored-flag pair shared by course detail objects, plus the
 * media type and audio play state, and extends Parcelable so every implementation can be passed in
 * Parcels.
 */
package com.netease.vopen.beans;

import android.os.Parcelable;

import com.netease.vopen.feature.audio.bean.SubInfo;

import java.util.List;

public interface IDetailBean extends Parcelable {

    String getTitle();

    String getPlid();
    String getImgPath();
    String getType();
    String getDescription();
    long getHits();
    String getLargeImgurl();
    boolean isStore();                  //是否收藏
    void setStore(boolean isStore);
    int getPlayCount();
    int getContentCount();
    List getContentList();
    ShareBean getShareBean();

    void setMediaType(int mediaType);   //类型，视频 音频
    int getMediaType();

    void setAudioPlayId(int playId);    //音频播放ID
    int getAudioPlayId();               //音频播放ID
    void setAudioPlayCourseListKey(String courseListKey);
    String getAudioPlayCourseListKey();
    void setAudioPlayCollect(int isPlayCollect);
    int isAudioPlayCollect();
    SubInfo getSubInfo();
    int getSubNumFollowCount();
    /**
     * DetailBean's getMediaType always returns 0, the same value as TYPE_VIDEO here.
     */
    public  static final int TYPE_VIDEO = 0;
    public  static final int TYPE_AUDIO = 1;
    public  static final int TYPE_PLAN_VIDEO = 2;
    public  static final int TYPE_PLAN_AUDIO = 3;
}
