/*
 * Serializable holder of three values: a duration and a promised duration, both long, and a count
 * of completed days as an int. It has only getters and setters with no checks, so any value,
 * including a negative one, is kept exactly as set.
 */
package com.netease.vopen.feature.newplan.beans;

import java.io.Serializable;

public class StudyTimeSettingBean implements Serializable {
    private static final long serialVersionUID = 1L;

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
