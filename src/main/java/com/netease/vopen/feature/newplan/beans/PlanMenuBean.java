/*
 * One entry in a plan's course menu. Its getters, each marked @Override, supply the values
 * declared by IFormulatePlanBean, so code that handles the parent type can read menu entries and
 * recommended courses the same way. All setters except setPlanType return void; setPlanType
 * returns the bean so calls can be chained.
 */
package com.netease.vopen.feature.newplan.beans;

/**
 * 计划的菜单
 */
public class PlanMenuBean extends IFormulatePlanBean {

    private String refId ;  //跳详情页的id ， 有课程 jump 课程id   没课程 jump planId
    private int planType;  //计划类型

    private String coverImg; // 封面链接

    private String title; // 标题

    private int contentCount; // 课程集数，可能为空

    /**
     * This is a count of episodes, so progress is read against contentCount, for example 3 studied
     * out of 12 episodes.
     */
    private int studyCount; // 已学习课程集数，可能为空，注意，这个不 是百分比

    /**
     * Deprecated, but the overriding getter below still exposes it, so the parent's contract keeps
     * it readable.
     */
    @Deprecated
    private int courseType; // 课程类型，可能为空; 1专栏课、2系列课、3单点课、4公开课、5会议

    @Deprecated
    private boolean trainCamp; // 是否训练营

    private long duration; // 课时时长，可能为空 单位s

    @Override
    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public int getPlanType() {
        return planType;
    }

    /**
     * Returns this, so a type can be set inline, for example new PlanMenuBean().setPlanType(t).
     */
    public PlanMenuBean setPlanType(int planType) {
        this.planType = planType;
        return this;
    }

    @Override
    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getContentCount() {
        return contentCount;
    }

    public void setContentCount(int contentCount) {
        this.contentCount = contentCount;
    }

    @Override
    public int getStudyCount() {
        return studyCount;
    }

    public void setStudyCount(int studyCount) {
        this.studyCount = studyCount;
    }

    @Override
    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public boolean isTrainCamp() {
        return trainCamp;
    }

    public void setTrainCamp(boolean trainCamp) {
        this.trainCamp = trainCamp;
    }
}
