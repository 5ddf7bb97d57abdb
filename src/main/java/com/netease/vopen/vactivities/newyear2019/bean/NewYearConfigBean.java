package com.netease.vopen.vactivities.newyear2019.bean;

/**
 * Plain holder of four int status values. Any field never set reads as 0.
 */
public class NewYearConfigBean {
    private int acceptStatus;
    private int activityStatus;
    private int joinStatus;
    private int finalStatus;


    public int getAcceptStatus() {
        return acceptStatus;
    }

    public void setAcceptStatus(int acceptStatus) {
        this.acceptStatus = acceptStatus;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public int getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(int finalStatus) {
        this.finalStatus = finalStatus;
    }
}
