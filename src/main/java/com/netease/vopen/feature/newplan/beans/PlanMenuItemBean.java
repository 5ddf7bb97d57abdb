/*
 * One row of a plan's content menu: ids, title, content type, sub-content flag and count,
 * durations, progress status and rate, an audio flag, and two timestamps exposed through
 * EVTimeTracker. As a Parcelable, writeToParcel and the Parcel constructor mirror each other over
 * the same 14 fields in the same order. equals looks only at plid, rid, directoryId and
 * contentType. As a result, a row with newer progress still equals an older copy of itself.
 */
package com.netease.vopen.feature.newplan.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.vopen.util.galaxy.EVTimeTracker;

public class PlanMenuItemBean implements Parcelable, EVTimeTracker {


    private int directoryId;
    private String plid; // 计划id
    private String rid; //课程id
    private String title; // 标题
    private int contentType; //1=视频；2=音频；3=pdf；4=专辑

    private boolean hasSubContent;//true:有子内容，false:无
    private int subCount;

    private long duration; // 视频时长，秒
    private long contentDuration;
    /**
     * The explicit 0 equals the int default and marks the item as not started.
     */
    private int status = 0;			//0:未开始 1:进行中 2:已结束

    /**
     * Stored as a float percentage, so a value such as 1.23 means 1.23%, not a 0-1 fraction.
     */
    private float rate;			//进度百分比1.23%

    private String imageUrl;

    private boolean isAudioPlay;
    /**
     * These two timestamps are public and can also be read and set through the tracker accessors
     * below. Both are parcelled, so their values survive a round trip.
     */
    public long evBeginTime;
    public long refreshTime;

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long beginTime) {
        this.evBeginTime = beginTime;
    }

    @Override
    public void setEVRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(int directoryId) {
        this.directoryId = directoryId;
    }

    public String getPlid() {
        return plid;
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isHasSubContent() {
        return hasSubContent;
    }

    public void setHasSubContent(boolean hasSubContent) {
        this.hasSubContent = hasSubContent;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(long contentDuration) {
        this.contentDuration = contentDuration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }


    public boolean isAudioPlay() {
        return isAudioPlay;
    }

    public void setAudioPlay(boolean audioPlay) {
        isAudioPlay = audioPlay;
    }

    @Override
    public boolean equals(Object o) {
        // A reference to the same object matches right away, before any field is compared.
        if (o == this) return true;
        if (o instanceof PlanMenuItemBean) {
            PlanMenuItemBean item = (PlanMenuItemBean)o;
            // TextUtils.equals treats two null ids as equal, so two rows with null plid and rid
            // match when their ints agree. Title, status, rate, durations and timestamps are
            // deliberately ignored.
            return TextUtils.equals(plid, item.plid)
                    && TextUtils.equals(rid, item.rid)
                    && directoryId == item.directoryId
                    && contentType == item.contentType;
        }

        // Reached only for objects that are not PlanMenuItemBean. Object.equals compares
        // references, which already failed above, so this returns false.
        return super.equals(o);
    }

    public static Creator<PlanMenuItemBean> getCREATOR() {
        return CREATOR;
    }

    public PlanMenuItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.directoryId);
        dest.writeString(this.plid);
        dest.writeString(this.rid);
        dest.writeString(this.title);
        dest.writeInt(this.contentType);
        // Booleans are written as a byte 1 or 0 because the reader below turns any nonzero byte
        // into true.
        dest.writeByte(this.hasSubContent ? (byte) 1 : (byte) 0);
        dest.writeInt(this.subCount);
        dest.writeLong(this.duration);
        dest.writeLong(this.contentDuration);
        dest.writeInt(this.status);
        dest.writeFloat(this.rate);
        dest.writeByte(this.isAudioPlay ? (byte) 1 : (byte) 0);
        // The timestamps go last. The constructor reads them last too, so both sides must change
        // together.
        dest.writeLong(this.evBeginTime);
        dest.writeLong(this.refreshTime);
    }

    /**
     * Reads the 14 values in the same order and with the same types as writeToParcel. For example,
     * duration and contentDuration are read as longs because they were written with writeLong.
     */
    protected PlanMenuItemBean(Parcel in) {
        this.directoryId = in.readInt();
        this.plid = in.readString();
        this.rid = in.readString();
        this.title = in.readString();
        this.contentType = in.readInt();
        this.hasSubContent = in.readByte() != 0;
        this.subCount = in.readInt();
        this.duration = in.readLong();
        this.contentDuration = in.readLong();
        this.status = in.readInt();
        this.rate = in.readFloat();
        this.isAudioPlay = in.readByte() != 0;
        this.evBeginTime = in.readLong();
        this.refreshTime = in.readLong();
    }

    /**
     * Android uses this to rebuild rows from a Parcel. newArray returns an array filled with
     * nulls.
     */
    public static final Creator<PlanMenuItemBean> CREATOR = new Creator<PlanMenuItemBean>() {
        @Override
        public PlanMenuItemBean createFromParcel(Parcel source) {
            return new PlanMenuItemBean(source);
        }

        @Override
        public PlanMenuItemBean[] newArray(int size) {
            return new PlanMenuItemBean[size];
        }
    };
}
