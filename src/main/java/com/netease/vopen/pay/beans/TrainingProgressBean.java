/*
 * Holds one day's study progress: seconds studied, the target in seconds, and flags for sign-in
 * and goal reached. Each field has a plain getter and setter that stores values unchecked.
 */
package com.netease.vopen.pay.beans;

public class TrainingProgressBean {

    // 当天已学时长(单位：秒),
    private int todayDuration;
    //当天目标时长(单位：秒,
    private int targetDuration;
    //签到状态(0表示未签到， 1表示已签到; 注:这里关联的是天)
    private int signStatus;
    //打卡状态(0表示未达标， 1表示已达标;注:这里关联的是天)
    private int actStatus;

    public int getTodayDuration() {
        return todayDuration;
    }

    public void setTodayDuration(int todayDuration) {
        this.todayDuration = todayDuration;
    }

    /**
     * Uses the same unit as getTodayDuration, so the two can be compared directly; for example,
     * 1800 out of 3600 is half the goal.
     */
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
