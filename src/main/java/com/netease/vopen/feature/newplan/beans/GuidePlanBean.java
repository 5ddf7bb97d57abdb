/*
 * Holds one guide-plan item and returns its fields through the BaseGuidePlanBean getters. Nothing
 * in the class sets the fields.
 */
package com.netease.vopen.feature.newplan.beans;

// 引导制定学习 item
public class GuidePlanBean extends BaseGuidePlanBean {

    private String refId;
    private int planType;
    private String coverImg;
    private String title;
    private int contentCount;
    private int studyCount;

    private int courseType;
    private boolean trainCamp;
    private long duration;

    public String getRefId() {
        return refId;
    }

    public int getPlanType() {
        return planType;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getTitle() {
        return title;
    }

    public int getContentCount() {
        return contentCount;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public int getCourseType() {
        return courseType;
    }

    /**
     * Derived from planType rather than stored: only plan type 3 counts as JingXuan, whatever
     * other fields hold.
     */
    public boolean isJingXuan() {
        return planType == 3;
    }

    public long getDuration() {
        return duration;
    }


}
