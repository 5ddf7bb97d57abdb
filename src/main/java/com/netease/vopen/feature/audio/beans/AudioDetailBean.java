/*
 * Describes an audio album: its metadata, subscription-number details and the list of AudioBean
 * tracks, parceled in a fixed field order that the Parcel constructor mirrors. For IDetailBean it
 * hands out the track list, a SubInfo assembled from the subNum fields and a share bean. clone
 * copies the track list into a new list, so the clone's list can be changed without touching the
 * original's, while the AudioBean elements stay shared between both.
 */
package com.netease.vopen.feature.audio.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.constant.ShareType;

import java.util.ArrayList;
import java.util.List;

public class AudioDetailBean implements IDetailBean, Cloneable {
    public String title;
    public String description;
    public String plid;
    public int playCount;
    public String imageUrl;
    public long hits;
    public String tags;
    public List<AudioBean> audioList = new ArrayList<>();
    public boolean isStore;

    public String type;
    public String subNumId;
    public String subNumName;
    public String subNumLogo;
    public int subNumFollwCount;
    public long publishTime;
    public String shareUrl;
    public boolean sSub;

    @Deprecated
    public int playId;
    public int isPlayCollect;
    @Deprecated
    public String courseListKey;
    public int updatedPlayCount;
    public int targetStatus;

    private boolean isDefaultPlan;

    public AudioDetailBean() {
        // An empty constructor.
    }

    /**
     * Reads in the same order writeToParcel writes; each track in audioList is rebuilt through
     * AudioBean.CREATOR, so it follows AudioBean's own parcel layout.
     */
    protected AudioDetailBean(Parcel in) {
        title = in.readString();
        description = in.readString();
        plid = in.readString();
        type = in.readString();
        playCount = in.readInt();
        updatedPlayCount = in.readInt();
        imageUrl = in.readString();
        hits = in.readLong();
        tags = in.readString();
        publishTime = in.readLong();
        isStore = in.readByte() != 0;
        audioList = in.createTypedArrayList(AudioBean.CREATOR);
        subNumId = in.readString();
        subNumName = in.readString();
        subNumLogo = in.readString();
        subNumFollwCount = in.readInt();
        shareUrl = in.readString();
        sSub = in.readByte() != 0;
        playId = in.readInt();
        isPlayCollect = in.readInt();
        courseListKey = in.readString();
        isDefaultPlan = in.readByte() != 0;
    }

    public String getCourseListKey() {
        return courseListKey;
    }

    public void setCourseListKey(String courseListKey) {
        this.courseListKey = courseListKey;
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
    public int getPlayCount() {
        return playCount;
    }

    /**
     * A null track list counts as 0 instead of throwing.
     */
    @Override
    public int getContentCount() {
        return audioList == null ? 0 : audioList.size();
    }


    public  List<AudioBean> getAudioList() {
        return audioList;
    }

    /**
     * Stores the given list reference itself, so later changes by the caller show up here.
     */
    public void setAudioList(List<AudioBean> list) {
        this.audioList = list;
    }


    /**
     * Builds a new SubInfo on each call from the subNum fields; its description is the album's
     * description.
     */
    @Override
    public SubInfo getSubInfo() {
        SubInfo info = new SubInfo();
        info.subId = subNumId;
        info.title = subNumName;
        info.subscribeLogo = subNumLogo;
        info.isFollow = sSub;
        info.subscribers = subNumFollwCount;
        info.description = description;
        return info;
    }

    /**
     * Appends a fixed suffix to the title and replaces a null or empty description with a fixed
     * recommendation text; it shares with AUDIO_COLLECT, type 22 and contentType 13.
     */
    @Deprecated
    @Override
    public ShareBean getShareBean() {
        String title = this.title + "｜示例学堂推荐";
        String description = TextUtils.isEmpty(this.description) ? "这个专辑不错，推荐给你" : this.description;
        String pic = imageUrl;
        String url = shareUrl;
        ShareBean bean = new ShareBean(title, description, pic, url, ShareType.PLAN_AUDIO);
        bean.plid = plid;
        bean.typeId = plid;
        bean.shareType = ShareType.AUDIO_COLLECT;
        bean.type = 22;
        bean.contentType = 13;
        return bean;
    }

    /**
     * Returns the same list object as getAudioList, not a copy.
     */
    @Override
    public List getContentList() {
        return audioList;

    }

    /**
     * Returns an empty string for every album; the parceled type field is not consulted.
     */
    @Override
    public String getType() {
        return "";
    }

    @Override
    public long getHits() {
        return hits;
    }

    @Override
    public String getDescription(){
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
    public void setAudioPlayId(int lastPlayId) {
        playId = lastPlayId;
    }

    @Override
    public void setStore(boolean isStore) {
        this.isStore = isStore;
    }

    /**
     * Always 1, and setMediaType ignores its argument, so this value cannot change.
     */
    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public void setMediaType(int mediaType) {

    }

    public boolean isDefaultPlan() {
        return isDefaultPlan;
    }

    public void setDefaultPlan(boolean defaultPlan) {
        isDefaultPlan = defaultPlan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor; writeTypedList writes each track through
     * AudioBean.writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(plid);
        dest.writeString(type);
        dest.writeInt(playCount);
        dest.writeInt(updatedPlayCount);
        dest.writeString(imageUrl);
        dest.writeLong(hits);
        dest.writeString(tags);
        dest.writeLong(publishTime);
        dest.writeByte(isStore ? (byte) 1 : (byte) 0);
        dest.writeTypedList(audioList);
        dest.writeString(subNumId);
        dest.writeString(subNumName);
        dest.writeString(subNumLogo);
        dest.writeInt(subNumFollwCount);
        dest.writeString(shareUrl);
        dest.writeByte(sSub ? (byte) 1 : (byte) 0);
        dest.writeInt(playId);
        dest.writeInt(isPlayCollect);
        dest.writeString(courseListKey);
        dest.writeByte(isDefaultPlan ? (byte) 1 : (byte) 0);
    }

    public static final Creator<AudioDetailBean> CREATOR = new Creator<AudioDetailBean>() {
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
     * Object.clone copies all fields shallowly, then audioList is replaced by a new list holding
     * the same AudioBean objects. If cloning throws, the stack trace is printed and null is
     * returned.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AudioDetailBean info = null;
        try {
            info = (AudioDetailBean) super.clone();
            if (audioList != null) {
                List<AudioBean> list = new ArrayList<>();
                list.addAll(this.audioList);
                info.setAudioList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
