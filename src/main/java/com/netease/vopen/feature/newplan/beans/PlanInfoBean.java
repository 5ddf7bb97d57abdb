/*
 * Holds one plan's data for the plan list as a plain mutable object: title, slogan, two image
 * URLs, counts, a 0-100 completion rate, a start status, and two integer codes whose values come
 * from the nested Type and PlanStatus constant sets. Nothing is computed. Each getter returns what
 * its setter last stored, and unset fields keep Java defaults (null, 0, 0f).
 */
package com.netease.vopen.feature.newplan.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *计划列表信息实体类
 */
public class PlanInfoBean {

    /**
     * Source-retention annotation that serves as a namespace for the planType codes. The
     * annotation is not kept at runtime, so on its own it does not restrict which ints planType
     * can hold.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

        int OLD_PLAN = 0; // 老版本计划
        int COURSE_ODER_CREATE = 1; // 课程直接制定的计划
        int COURSE_ODER_STORE = 2; // 课程加入收藏的计划
        int COURSE_ODER_SELECT = 3; // 发现 - 计划推荐 - 精选推荐
        int COURSE_PAY = 4; // 课程权益包计划
        int DEFAULT_PLAN = 5; // 针对新用户的默认计划
    }

    /**
     * Same pattern for planStatus. Note that 0 is not one of these codes, and 0 is what a new bean
     * holds until setPlanStatus is called.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanStatus {

        int NORMAL = 1; //正常
        int COURSE_ORDER_DEL = 2; //课程被删除
        int PLAN_IN_PROGRESS = 3; //权益包计划制定中
        int PAY_UPDATING = 4; // 生成订单中
    }

    private String title;//计划标题
    private String sloganTitle;//slogan
    private int planId;//计划ID
    private String imageUrl;//计划信息页背景图

    private String listImageUrl;//计划列表页图片


    private int participantCount;//参与人数

    private int updateCount;//可更新课程数，如果为0表示不显示
    /**
     * Separate from planStatus: this field tracks only whether the plan has not started, is
     * running or has ended.
     */
    private int status;//计划开始状态 0：未开始 1:进行中 2:已结束


    private float rate;//计划完成率 0-100


    /**
     * A fresh bean reads 0 here, which matches OLD_PLAN, so an unset type looks like the
     * old-version plan.
     */
    private int planType;  //计划的来源，取值见 Type

    /**
     * Kept as a String even when it carries a plan id, while planId itself is an int.
     */
    private String refId;  //跳详情页的id ， 有课程 jump 课程id   没课程 jump planId
 
    private int planStatus;  //计划的状态，取值见 PlanStatus
    /**
     * Because the field is an int, an absent count reads back as 0 rather than null.
     */
    private int contentCount;//课程集数，可能为空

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

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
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
}
