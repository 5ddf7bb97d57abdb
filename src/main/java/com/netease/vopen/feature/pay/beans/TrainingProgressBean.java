/*
 * Holds four int values, two durations and two status codes, behind plain getters and setters that
 * do no checking.
 */
package com.netease.vopen.feature.pay.beans;

public class TrainingProgressBean {


    /**
     * All four default to 0; nothing relates todayDuration to targetDuration, so today may exceed
     * target or target may be 0.
     */
    private int todayDuration;
    private int targetDuration;
    private int signStatus;
    private int actStatus;

    public int getTodayDuration() {
        return todayDuration;
    }

    public void setTodayDuration(int todayDuration) {
        this.todayDuration = todayDuration;
    }

    public int getTargetDuration() {
        return targetDuration;
    }

    public void setTargetDuration(int targetDuration) {
        this.targetDuration = targetDuration;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getActStatus() {
        return actStatus;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }
}
