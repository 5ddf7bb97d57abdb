/*
 * Carries one item's study progress inside a plan: the plan and item ids, studied and total
 * durations in seconds, a position and a completion value, and today's actual and expected study
 * seconds. It is a plain getter/setter holder with no logic, so callers derive any value such as
 * time left for today.
 */
package com.netease.vopen.feature.newplan.beans;

/**
 * 一个Item的进度
 */
public class PlanItemProgressBean {

    /**
     * planId : 446443829
     * plid : 447012342
     * rid : 033O0F5P54l
     * duration : 95
     * contentDuration : 0
     * finished : 33
     * rate : 3.48
     * todayStudyDuration : 65
     * todayStudyPromiseDuration : 95
     */

    private int planId;
    /**
     * plid and rid are Strings while planId is an int, in line with the sample above, where rid is
     * alphanumeric.
     */
    private String plid;
    private String rid;
    private int duration; // 学习时长 秒
    private int contentDuration; // 视频总时长 秒
    private int finished; // 当前学习的进度
    /**
     * The sample value 3.48 shows that this field holds fractional values.
     */
    private float rate; // 当前完成度
    /**
     * Both "today" fields are in seconds. In the sample, 65 of the expected 95 seconds have been
     * studied, which leaves 30.
     */
    private int todayStudyDuration; // 今日学习时长 秒
    private int todayStudyPromiseDuration; // 今日预计学习时长秒

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getPlid() {
        return plid;
    }

    public void setPlid(String plid) {
        this.plid = plid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getContentDuration() {
        return contentDuration;
    }

    public void setContentDuration(int contentDuration) {
        this.contentDuration = contentDuration;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getTodayStudyDuration() {
        return todayStudyDuration;
    }

    public void setTodayStudyDuration(int todayStudyDuration) {
        this.todayStudyDuration = todayStudyDuration;
    }

    public int getTodayStudyPromiseDuration() {
        return todayStudyPromiseDuration;
    }

    public void setTodayStudyPromiseDuration(int todayStudyPromiseDuration) {
        this.todayStudyPromiseDuration = todayStudyPromiseDuration;
    }
}
