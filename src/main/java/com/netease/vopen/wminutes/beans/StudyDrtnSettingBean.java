/*
 * Serializable study duration setting: a current duration, a count of completed days and a
 * promised duration, all with plain accessors. Both durations are longs and completeDays is an
 * int.
 */
package com.netease.vopen.wminutes.beans;

import java.io.Serializable;

/**
 * 学习时长设置
 */
public class StudyDrtnSettingBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * duration : 15
     * completeDays : 58
     * promiseDuration : 11
     */
    private long duration;
    private int completeDays;
    private long promiseDuration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCompleteDays() {
        return completeDays;
    }

    public void setCompleteDays(int completeDays) {
        this.completeDays = completeDays;
    }

    public long getPromiseDuration() {
        return promiseDuration;
    }

    public void setPromiseDuration(long promiseDuration) {
        this.promiseDuration = promiseDuration;
    }


}
