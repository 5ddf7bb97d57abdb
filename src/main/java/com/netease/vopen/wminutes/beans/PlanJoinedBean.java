package com.netease.vopen.wminutes.beans;

/**
 * One plan the user has joined, a row of the study-plan home list. rate is the share of the plan
 * studied (1 is all of it); lockStatus 1 means its content is open.
 */
public class PlanJoinedBean {

    private int planId;
    private String title;
    private String sloganTitle;
    private String imageUrl;
    private int lockStatus;
    private int status;
    private double rate;
    private String recommendCourse;

    public int getPlanId() {
        return planId;
    }

    public String getTitle() {
        return title;
    }

    public String getSloganTitle() {
        return sloganTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public int getStatus() {
        return status;
    }

    public double getRate() {
        return rate;
    }

    public String getRecommendCourse() {
        return recommendCourse;
    }
}
