/*
 * A course recommended while a plan is being made. It implements the same IFormulatePlanBean
 * getters as PlanMenuBean, with the same field set, but here courseType and trainCamp are not
 * deprecated. Each getter returns its field unchanged, so code that handles the parent type sees
 * recommendations and menu entries the same way. Only setPlanType returns the bean, for chaining.
 */
package com.netease.vopen.feature.newplan.beans;

/**
 * 计划推荐课程接口
 */
public class PlanRecCourseBean extends IFormulatePlanBean {

    /**
     * "refId": "059Q06EG0", --课程id
     * "planType": 1, --针对什么类型计划
     * "coverImg": "...", --封面图
     * "title": "乒乓球进阶训练技巧", --课程title
     * "contentCount": 20, --集数
     * "studyCount": 90123, --已学习
     * "courseType": 1, --同上
     * "trainCamp": false, --是否训练营
     * "duration": 500 --秒单位
     */

    private String refId;//课程id
    private int planType; //针对什么类型计划
    private String coverImg;//封面图
    private String title;//课程title
    /**
     * This is an episode count, unlike studyCount below, which the sample shows in the tens of
     * thousands.
     */
    private int contentCount;//集数
    private int studyCount; //已学习

    /**
     * This field lists more course-type values than the PlanMenuBean counterpart, so the two
     * should not be assumed to share a value table.
     */
    private int courseType;//课程类型： 课程类型，可能为空; 1专栏课、2系列课、中学同步课、高中同步课、小升初同步课、美国课程、公开课、会议

    private boolean trainCamp;//是否训练营
    /**
     * Stored in seconds as a long. The sample 500 is 8 minutes 20 seconds.
     */
    private long duration;//秒单位
  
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
     * Returns this, so a type can be set while a bean is built, for example bean.setPlanType(t)
     * inside a call chain.
     */
    public PlanRecCourseBean setPlanType(int planType) {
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
