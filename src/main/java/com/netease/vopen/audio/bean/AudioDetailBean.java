/*
 * Holds one audio album: its episode list of AudioBean, title, artwork, counters, its subscription
 * topic fields, and the subscribe and store flags. It answers the IDetailBean contract that detail
 * screens and the player read. Sub-info and share data are built fresh from these fields on each
 * call. The bean crosses component boundaries as a Parcelable whose read order follows the write
 * order field by field, and some fields stay out of the parcel.
 */
package com.netease.vopen.audio.bean;

import com.netease.vopen.feature.audio.bean.SubInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constant.ShareType;

import java.util.ArrayList;
import java.util.List;

public class AudioDetailBean implements IDetailBean {
    //    每个专辑所包含单条列表
    public List<AudioBean> audioList = new ArrayList<>();
    //专辑标题
    public String title;
    //    播放次数
    public int playCount;
    //    每个专辑图
    public String imageUrl;
    public String shareUrl;
    //    每个专辑详情介绍
    public String description;
    //    播放量
    public long hits;
    //    专辑id
    public String plid;
    //     标签
    public String tags;
    /**
     * Not parcelled, so it is null after a round trip.
     */
    public String type;
    public int updatedPlayCount;
    public long publishTime;
    //订阅数
    public int subNumFollwCount;
    // 专题对象
    public String subNumId;
    public String subNumName;
    public String subNumLogo;
    // 订阅状态
    public boolean sSub;
    //收藏状态
    public boolean isStore;

    public AudioDetailBean() {

    }

    public int getUpdatedPlayCount() {
        return updatedPlayCount;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImgPath() {
        return imageUrl;
    }

    @Override
    public String getLargeImgurl() {
        return "";
    }

    @Override
    public String getPlid() {
        return plid;
    }

    @Override
    public int getMediaType() {
        // Always 1; setMediaType ignores its argument, so the value cannot be changed.
        return 1;
    }

    @Override
    public void setMediaType(int mediaType) {

    }

    @Override
    public int getPlayCount() {
        return playCount;
    }

    @Override
    public int getContentCount() {
        // A null list counts as 0 instead of throwing.
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public String getType() {
        return "";
    }

    @Override
    public SubInfo getSubInfo() {
        // A new SubInfo is built on every call, so changes a caller makes to it never reach this
        // bean.
        SubInfo subInfo = new SubInfo();
        subInfo.subId = subNumId;
        subInfo.title = subNumName;
        subInfo.subscribeLogo = subNumLogo;
        subInfo.isFollow = sSub;
        return subInfo;
    }


    @Override
    public ShareBean getShareBean() {
        // Album shares always use type 22, contentType 13 and the AUDIO_COLLECT share type, with
        // the album plid as both plid and typeId.
        ShareBean share = new ShareBean(title, description, imageUrl, shareUrl, ShareType.PLAN_AUDIO);
        share.plid = plid;
        share.typeId = plid;
        share.shareType = ShareType.AUDIO_COLLECT;
        share.type = 22;
        share.contentType = 13;
        return share;
    }

    @Override
    public List getContentList() {
        // Returns the live list, so callers that change it change this bean.
        return audioList;
    }

    @Override
    public long getHits() {
        return hits;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getSubNumFollowCount() {
        return subNumFollwCount;
    }

    @Override
    public boolean isStore() {
        return isStore;
    }

    @Override
    public void setStore(boolean isStore) {
        this.isStore = isStore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * type and publishTime are not written. After a
     * round trip they come back null or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.plid);
        dest.writeInt(this.playCount);
        dest.writeInt(this.updatedPlayCount);
        dest.writeString(this.description);
        dest.writeString(this.tags);
        dest.writeLong(this.hits);
        dest.writeByte(this.isStore ? (byte) 1 : (byte) 0);
        // writeList stores each element with its class name, and readList uses AudioBean's class
        // loader to rebuild the entries. A null list reads back as empty.
        dest.writeList(this.audioList);
        dest.writeString(this.subNumId);
        dest.writeString(this.subNumName);
        dest.writeString(this.subNumLogo);
        dest.writeString(this.imageUrl);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.subNumFollwCount);
        dest.writeByte(this.sSub ? (byte) 1 : (byte) 0);
    }

    protected AudioDetailBean(Parcel in) {
        this.title = in.readString();
        this.plid = in.readString();
        this.playCount = in.readInt();
        this.updatedPlayCount = in.readInt();
        this.description = in.readString();
        this.tags = in.readString();
        this.hits = in.readLong();
        // Stored as one byte by writeToParcel; any non-zero byte reads as true.
        this.isStore = in.readByte() != 0;
        // A fresh list is needed because readList adds to an existing list rather than making one.
        this.audioList = new ArrayList<AudioBean>();
        in.readList(this.audioList, AudioBean.class.getClassLoader());
        this.subNumId = in.readString();
        this.subNumName = in.readString();
        this.subNumLogo = in.readString();
        this.imageUrl = in.readString();
        this.shareUrl = in.readString();
        this.subNumFollwCount = in.readInt();
        this.sSub = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild the bean from a Parcel; without it
     * unparcelling fails.
     */
    public static final Parcelable.Creator<AudioDetailBean> CREATOR = new Parcelable.Creator<AudioDetailBean>() {
        @Override
        public AudioDetailBean createFromParcel(Parcel source) {
            return new AudioDetailBean(source);
        }

        @Override
        public AudioDetailBean[] newArray(int size) {
            return new AudioDetailBean[size];
        }
    };

    // The course list last played from this album (IDetailBean); kept in memory only.
    private int audioPlayId;
    private String audioPlayCourseListKey;
    private int audioPlayCollect;

    @Override
    public int getAudioPlayId() {
        return audioPlayId;
    }

    @Override
    public void setAudioPlayId(int playId) {
        this.audioPlayId = playId;
    }

    @Override
    public String getAudioPlayCourseListKey() {
        return audioPlayCourseListKey;
    }

    @Override
    public void setAudioPlayCourseListKey(String courseListKey) {
        this.audioPlayCourseListKey = courseListKey;
    }

    @Override
    public int isAudioPlayCollect() {
        return audioPlayCollect;
    }

    @Override
    public void setAudioPlayCollect(int isPlayCollect) {
        this.audioPlayCollect = isPlayCollect;
    }
}
