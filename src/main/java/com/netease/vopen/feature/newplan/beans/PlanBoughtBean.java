/*
 * Concrete IFormulatePlanBean whose fields are filled through setters. It holds a plan's display
 * fields, duration and train-camp flag. Its plan-type constants repeat IFormulatePlanBean.PlanType
 * for 0 through 4 and for -2, and add -1 for a bought-text row. setPlanType returns the bean so it
 * can be chained, unlike the other setters.
 */
package com.netease.vopen.feature.newplan.beans;

public class PlanBoughtBean extends IFormulatePlanBean {
    public static final int PLAN_TYPE_OLD_W_MINUTES = 0;
    /**
     * -1 appears only here, not in IFormulatePlanBean.PlanType.
     */
    public static final int PLAN_TYPE_BOUGHT_TEXT = -1;
    public static final int PLAN_TYPE_MENU_TEXT = -2;
    // 创建，关键字 CREATED
    public static final int PLAN_TYPE_CREATED_MENU = 1;
    // 收藏，关键字 STORED
    public static final int PLAN_TYPE_STORED_MENU = 2;
    // 精选，关键字 JING_XUAN
    public static final int PLAN_TYPE_JING_XUAN_MENU = 3;
    // 已购课程，关键字 COURSE_PAY
    public static final int PLAN_TYPE_BOUGHT_COURSE = 4;

    private String refId;
    /**
     * Meant to hold one of the PLAN_TYPE constants above, though any int is accepted.
     */
    private int planType;
    private String coverImg;
    private String title;
    private int contentCount;
    private int studyCount;
    private int courseType;
    private long duration;
    /**
     * Backs isTrainCamp and stays false until setTrainCamp is called.
     */
    private boolean trainCamp;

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
     * Returns this so a bean can be created and given its type in one expression.
     */
    public PlanBoughtBean setPlanType(int planType) {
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
