/*
 * Holds one audio collection with its track list, subscription fields and share data, and answers
 * detail queries through IDetailBean. The subscription is kept as flat fields and rebuilt into a
 * fresh SubInfo on each getSubInfo call. writeToParcel and the parcel constructor share one fixed
 * field sequence. Two accessor pairs read and write the same courseListKey field.
 */
package com.netease.vopen.feature.audio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.constant.ShareType;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.ShareBean;

import java.util.ArrayList;
import java.util.List;

public class AudioDetailBean implements IDetailBean{

    public String title;

    public String plid;

    /**
     * Follow flag copied into SubInfo.isFollow by getSubInfo.
     */
    public boolean sSub;

    /**
     * Tracks of the collection; getContentList returns this same list object and getContentCount
     * counts it.
     */
    public List<AudioBean> audioList = new ArrayList<>();

    public String subNumId;
    public String subNumName;
    public String subNumLogo;
    public int subNumFollwCount;

    public int playCount;
    public int playId;
    public int isPlayCollect;
    public String shareUrl; // 分享链接
    public String type;

    public String imageUrl;
    public String description;
    public long hits;

    public String tags;
    public boolean isStore;
    public long publishTime;
    public int updatedPlayCount; // 增量
    public int getUpdatedPlayCount() {
        return updatedPlayCount;
    }
    /**
     * Shared by getCourseListKey/setCourseListKey and
     * getAudioPlayCourseListKey/setAudioPlayCourseListKey, so a write through either pair is seen
     * by both.
     */
    public String courseListKey;

    public AudioDetailBean() {
    }

    /**
     * Order must match writeToParcel. playId, isPlayCollect, type and publishTime are not
     * parcelled and come back as defaults. So does courseListKey.
     */
    protected AudioDetailBean(Parcel in) {
        title = in.readString();
        plid = in.readString();
        playCount = in.readInt();
        updatedPlayCount = in.readInt();
        description = in.readString();
        tags = in.readString();
        hits = in.readLong();
        isStore = in.readByte() != 0;

        // A fresh list is needed because readList adds into the list it is given rather than
        // creating one.
        audioList = new ArrayList<>();
        // writeList stored each track as a generic value, and the AudioBean class loader lets
        // those parcelables be found again.
        in.readList(audioList, AudioBean.class.getClassLoader());
        subNumId = in.readString();
        subNumName = in.readString();
        subNumLogo = in.readString();
        imageUrl = in.readString();
        shareUrl = in.readString();
        subNumFollwCount = in.readInt();
        sSub = in.readByte() != 0;
    }

    public String getCourseListKey() {
        return courseListKey;
    }

    public void setCourseListKey(String courseListKey) {
        this.courseListKey = courseListKey;
    }

    /**
     * Mirrors the parcel constructor field for field; the audio list sits between the isStore byte
     * and the subscription strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(plid);
        dest.writeInt(playCount);
        dest.writeInt(updatedPlayCount);
        dest.writeString(description);
        dest.writeString(tags);
        dest.writeLong(hits);
        dest.writeByte(isStore ? (byte) 1 : (byte) 0);

        // Each element is written as a generic typed value, so every entry must be something
        // Parcel can write, such as an AudioBean.
        dest.writeList(audioList);
        dest.writeString(subNumId);
        dest.writeString(subNumName);
        dest.writeString(subNumLogo);
        dest.writeString(imageUrl);
        dest.writeString(shareUrl);
        dest.writeInt(subNumFollwCount);
        dest.writeByte(sSub ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AudioDetailBean> CREATOR = new Parcelable.Creator<AudioDetailBean>() {
        @Override
        public AudioDetailBean createFromParcel(Parcel in) {
            return new AudioDetailBean(in);
        }

        @Override
        public AudioDetailBean[] newArray(int size) {
            return new AudioDetailBean[size];
        }
    };

    /**
     * Always reports 1, and setMediaType discards its argument, so the media type cannot be
     * changed.
     */
    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public void setMediaType(int mediaType) {

    }

    @Override
    public String getLargeImgurl() {
        return "";
    }

    /**
     * Returns an empty string regardless of the type field.
     */
    @Override
    public String getType() {
        return "";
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
    public String getPlid() {
        return plid;
    }

    @Override
    public int getPlayCount() {
        return playCount;
    }

    /**
     * A null audioList gives 0 instead of an exception.
     */
    @Override
    public int getContentCount() {
        return audioList == null ? 0 : audioList.size() ;
    }

    /**
     * Builds a new SubInfo on every call from the flat subscription fields. description,
     * contentCount and subscribers stay at their defaults, and subNumFollwCount is not copied.
     * Changes to the returned object never reach this bean.
     */
    @Override
    public SubInfo getSubInfo() {
        SubInfo mInfo = new SubInfo();
        mInfo.subId = subNumId;
        mInfo.title = subNumName;
        mInfo.subscribeLogo = subNumLogo;
        mInfo.isFollow = sSub;
        return mInfo;
    }

    /**
     * Unlike AudioBean, the share type is always AUDIO_COLLECT with type 22 and contentType 13,
     * and no mid or dataUrl is set.
     */
    @Override
    public ShareBean getShareBean() {
        ShareBean shareBean = new ShareBean(title, description,
                imageUrl, shareUrl, ShareType.PLAN_AUDIO);
        // 添加数据
        shareBean.plid = plid;
        shareBean.typeId = plid;
        shareBean.shareType = ShareType.AUDIO_COLLECT;
        shareBean.type = 22;
        shareBean.contentType = 13;
        return shareBean;
    }

    @Override
    public List getContentList() {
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

    /**
     * isPlayCollect and playId change only through these accessors and are not parcelled.
     */
    @Override
    public int isAudioPlayCollect() {
        return isPlayCollect;
    }

    @Override
    public int getAudioPlayId() {
        return playId;

    }

    @Override
    public String getAudioPlayCourseListKey() {
        return courseListKey;
    }

    @Override
    public void setAudioPlayCourseListKey(String key) {
        this.courseListKey = key;
    }

    @Override
    public void setAudioPlayCollect(int isCollect) {
        this.isPlayCollect = isCollect;
    }

    @Override
    public void setAudioPlayId(int id) {
        this.playId = id;
    }

    @Override
    public void setStore(boolean isStore) {
        this.isStore = isStore;
    }

}
