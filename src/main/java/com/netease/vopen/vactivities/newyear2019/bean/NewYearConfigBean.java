/*
 * Holds four int status codes for an activity configuration and derives three flags from them,
 * each checking a code against 1; finalStatus has no derived flag.
 */
package com.netease.vopen.vactivities.newyear2019.bean;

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

    /** activityStatus 1 means the activity is running; any other value means it is over. */
    public boolean isActivityEnd() {
        return activityStatus != 1;
    }

    /**
     * True only for joinStatus 1; 0, the default of a new instance, counts as not joined.
     */
    public boolean isJoinActivity() {
        return joinStatus == 1;
    }

    /**
     * True only for acceptStatus 1, e.g. 0 or 2 give false.
     */
    public boolean hasPriceAccepted() {
        return acceptStatus == 1;
    }
}
