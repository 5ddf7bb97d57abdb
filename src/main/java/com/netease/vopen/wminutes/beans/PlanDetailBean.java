/*
 * Describes a whole study plan: identity, titles, images, participation and push flags, progress,
 * and the PlanContentBean items it contains. It fits all of this to the IDetailBean interface.
 * Several interface members have no counterpart here and return fixed defaults. It travels as a
 * Parcel through CREATOR and the protected constructor, whose reads must match writeToParcel value
 * for value.
 */
package com.netease.vopen.wminutes.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.vopen.feature.audio.bean.SubInfo;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.beans.homemodule.HmBaseContent;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailBean extends HmBaseContent implements IDetailBean {

    public static final Parcelable.Creator<PlanDetailBean> CREATOR = new Parcelable.Creator<PlanDetailBean>() {
        @Override
        public PlanDetailBean createFromParcel(Parcel in) {
            return new PlanDetailBean(in);
        }

        @Override
        public PlanDetailBean[] newArray(int size) {
            return new PlanDetailBean[size];
        }
    };

    /**
     * Plan id; getPlid exposes it as text, so 7 becomes "7".
     */
    private int id;
    private String title;
    private String sloganTitle;
    private long duration;
    private String description;
    private String imageUrl;
    private String listImageUrl;
    private int participantCount;
    /**
     * Parcelled as single bytes, as is isPush below.
     */
    private boolean joined;
    private boolean isPush;
    private int lockStatus;
    private String userIdSign;
    /**
     * Kept as a float, but getProgress casts it to int and drops the fraction, so 42.9 reads as
     * 42.
     */
    private float progress;
    private String clickShareUrl;
    public int mediaType;
    /**
     * Set separately from contentList, so getContentCount and getPlayCount can report different
     * numbers.
     */
    public int contentCount;


    public String getListImageUrl() {
        return listImageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSloganTitle() {
        return sloganTitle;
    }

    public void setSloganTitle(String sloganTitle) {
        this.sloganTitle = sloganTitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isIsPush() {
        return isPush;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public String getUserIdSign() {
        return userIdSign;
    }

    public int getProgress() {
        return (int) progress;
    }

    /**
     * Items of the plan; getContentList returns this same list object, and getPlayCount reports
     * its size.
     */
    public List<PlanContentBean> contentList;

    public String getClickShareUrl() {
        return clickShareUrl;
    }

    /**
     * getImgPath and getLargeImgurl both return imageUrl; listImageUrl is reachable only through
     * getListImageUrl.
     */
    @Override
    public String getImgPath() {
        return imageUrl;
    }

    @Override
    public String getLargeImgurl() {
        return imageUrl;
    }


    @Override
    public String getPlid() {
        return String.valueOf(id);
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }

    /**
     * A null list counts as 0 items.
     */
    @Override
    public int getPlayCount() {
        return contentList == null ? 0 : contentList.size();
    }

    @Override
    public int getContentCount() {
        return contentCount;
    }

    @Override
    public String getType() {
        return "";
    }

    @Override
    public List getContentList() {
        return contentList;
    }

    /**
     * Hits, subscription follow count and sub info have no source in this bean and are reported as
     * 0 or null.
     */
    @Override
    public long getHits() {
        return 0;
    }

    @Override
    public int getSubNumFollowCount() {
        return 0;
    }

    @Override
    public SubInfo getSubInfo() {
        return null;
    }

    /**
     * Audio play data is not kept for a plan: fixed defaults, setters do nothing.
     */
    @Override
    public int getAudioPlayId() {
        return 0;
    }

    @Override
    public void setAudioPlayId(int playId) {
    }

    @Override
    public String getAudioPlayCourseListKey() {
        return null;
    }

    @Override
    public void setAudioPlayCourseListKey(String courseListKey) {
    }

    @Override
    public int isAudioPlayCollect() {
        return 0;
    }

    @Override
    public void setAudioPlayCollect(int isPlayCollect) {
    }

    /**
     * Store state is not tracked for a plan: isStore always answers false, and setStore ignores
     * its argument.
     */
    @Override
    public boolean isStore() {
        return false;
    }

    @Override
    public void setStore(boolean story) {

    }

    /**
     * No share data is built for a plan; callers receive null.
     */
    @Override
    public ShareBean getShareBean() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.sloganTitle);
        dest.writeLong(this.duration);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeString(this.listImageUrl);
        dest.writeInt(this.participantCount);
        // Writes true as 1 and false as 0; the constructor treats only a byte equal to 1 as true.
        dest.writeByte(this.joined ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPush ? (byte) 1 : (byte) 0);
        dest.writeInt(this.lockStatus);
        dest.writeString(this.userIdSign);
        dest.writeFloat(this.progress);
        // writeList stores each element with its type, so readList can rebuild PlanContentBean
        // objects with that class's loader.
        dest.writeList(this.contentList);
        dest.writeString(this.clickShareUrl);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.contentCount);
    }

    /**
     * Reads values in writeToParcel's exact order; adding a field on one side only shifts every
     * later read.
     */
    protected PlanDetailBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.sloganTitle = in.readString();
        this.duration = in.readLong();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.listImageUrl = in.readString();
        this.participantCount = in.readInt();
        this.joined = in.readByte() == 1;
        this.isPush = in.readByte() == 1;
        this.lockStatus = in.readInt();
        this.userIdSign = in.readString();
        this.progress = in.readFloat();
        // The list is created before readList fills it, so a bean built here never has a null
        // contentList.
        this.contentList = new ArrayList<>();
        in.readList(this.contentList, PlanContentBean.class.getClassLoader());
        this.clickShareUrl = in.readString();
        this.mediaType = in.readInt();
        this.contentCount = in.readInt();
    }

    /**
     * Writes the same public field that getMediaType and the parcel use.
     */
    @Override
    public void setMediaType(int type) {
        mediaType = type;
    }
}
