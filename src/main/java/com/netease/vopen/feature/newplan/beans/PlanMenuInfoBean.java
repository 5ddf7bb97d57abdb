/*
 * Carries a plan's header information (title, slogan, images, counts, status codes, rate and
 * refId) and can cross Android component boundaries as a Parcelable. writeToParcel writes all 13
 * fields in a fixed order, and the Parcel constructor reads them back in exactly that order with
 * matching types. Android rebuilds instances through CREATOR, which calls that constructor. Apart
 * from the parcel code, the class is plain getters and setters.
 */
package com.netease.vopen.feature.newplan.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PlanMenuInfoBean implements Parcelable {
    private String title; //计划标题
    /**
     * The slogan can be an empty string, so a null check alone is not enough to decide whether to
     * show it.
     */
    private String sloganTitle; //slogan 可能为""
    private int planId; //计划ID
    private String imageUrl; //计划信息页背景图
    private String listImageUrl; //计划列表页图片
    private int participantCount;//参与人数
    private int updateCount;//可更新课程数，如果为0表示不显示
    private int status;//计划开始状态 0：未开始 1:进行中 2:已结束
    private float rate; //计划完成率 0-100

    private int planType;  //计划的来源
    private int planStatus;  //计划的状态
    /**
     * Because the field is an int, a missing value becomes 0 rather than null.
     */
    private int contentCount; //项目包含集数 可能为null

    private String refId; //跳详情页的id ， 有课程 jump 课程id   没课程 jump planId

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

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getListImageUrl() {
        return listImageUrl;
    }

    public void setListImageUrl(String listImageUrl) {
        this.listImageUrl = listImageUrl;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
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

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    /**
     * Returns the same shared CREATOR instance as the public static field.
     */
    public static Creator<PlanMenuInfoBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Leaves every field at its Java default, so beans can be built and filled through the setters
     * outside of unparceling.
     */
    public PlanMenuInfoBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and numbers are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.sloganTitle);
        dest.writeInt(this.planId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.listImageUrl);
        dest.writeInt(this.participantCount);
        dest.writeInt(this.updateCount);
        dest.writeInt(this.status);
        dest.writeFloat(this.rate);
        dest.writeInt(this.planType);
        dest.writeInt(this.planStatus);
        dest.writeInt(this.contentCount);
        dest.writeString(this.refId);
    }

    /**
     * Mirrors writeToParcel step by step. For example, rate is the ninth value and is read with
     * readFloat because it was written with writeFloat.
     */
    protected PlanMenuInfoBean(Parcel in) {
        this.title = in.readString();
        this.sloganTitle = in.readString();
        this.planId = in.readInt();
        this.imageUrl = in.readString();
        this.listImageUrl = in.readString();
        this.participantCount = in.readInt();
        this.updateCount = in.readInt();
        this.status = in.readInt();
        this.rate = in.readFloat();
        this.planType = in.readInt();
        this.planStatus = in.readInt();
        this.contentCount = in.readInt();
        this.refId = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor. newArray returns an array of the
     * requested size filled with nulls, for the Parcel code that reads arrays.
     */
    public static final Parcelable.Creator<PlanMenuInfoBean> CREATOR = new Parcelable.Creator<PlanMenuInfoBean>() {
        @Override
        public PlanMenuInfoBean createFromParcel(Parcel source) {
            return new PlanMenuInfoBean(source);
        }

        @Override
        public PlanMenuInfoBean[] newArray(int size) {
            return new PlanMenuInfoBean[size];
        }
    };
}
