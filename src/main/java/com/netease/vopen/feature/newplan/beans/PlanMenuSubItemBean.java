/*
 * Child content row listed under a menu item. It has the same identity and progress fields as
 * PlanMenuItemBean, but its durations are ints, and it has no sub-content, audio or timing fields.
 * It does not override equals, so two separate instances are equal only when they are the same
 * object. It is Parcelable, and writeToParcel and the Parcel constructor move its 9 fields in one
 * fixed order.
 */
package com.netease.vopen.feature.newplan.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 某课下面的子课程菜单
 */
public class PlanMenuSubItemBean implements Parcelable {

    private int directoryId;
    private String plid; // 计划id
    private String rid; //课程id
    private String title; // 标题
    private int contentType; //1=视频；2=音频；3=pdf；4=专辑

    /**
     * These durations are int seconds here, while PlanMenuItemBean uses long. Values copied
     * between the two types must be narrowed.
     */
    private int duration; // 视频时长，秒
    private int contentDuration;
    /**
     * The explicit 0 equals the int default and marks the item as not started.
     */
    private int status = 0;			//0:未开始 1:进行中 2:已结束

    /**
     * Holds the percentage itself, for example 1.23 for 1.23%.
     */
    private float rate;			//进度百分比1.23%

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(int contentDuration) {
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

    /**
     * Returns the same shared CREATOR instance as the public static field.
     */
    public static Creator<PlanMenuSubItemBean> getCREATOR() {
        return CREATOR;
    }

    public PlanMenuSubItemBean() {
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
        dest.writeInt(this.duration);
        dest.writeInt(this.contentDuration);
        dest.writeInt(this.status);
        dest.writeFloat(this.rate);
    }

    /**
     * Mirrors writeToParcel exactly: four ints and three strings in the same places, then status
     * as an int and rate as a float.
     */
    protected PlanMenuSubItemBean(Parcel in) {
        this.directoryId = in.readInt();
        this.plid = in.readString();
        this.rid = in.readString();
        this.title = in.readString();
        this.contentType = in.readInt();
        this.duration = in.readInt();
        this.contentDuration = in.readInt();
        this.status = in.readInt();
        this.rate = in.readFloat();
    }

    /**
     * Android calls createFromParcel to rebuild a row. newArray gives a null-filled array of the
     * requested size.
     */
    public static final Creator<PlanMenuSubItemBean> CREATOR = new Creator<PlanMenuSubItemBean>() {
        @Override
        public PlanMenuSubItemBean createFromParcel(Parcel source) {
            return new PlanMenuSubItemBean(source);
        }

        @Override
        public PlanMenuSubItemBean[] newArray(int size) {
            return new PlanMenuSubItemBean[size];
        }
    };
}
