/*
 * Serializable set of study statistics: ranks, durations, day counts, a per-day duration list,
 * completion counts and a level object.
 */
package com.netease.vopen.beans;

import java.util.List;

public class MyDataBean implements java.io.Serializable {
    public int totalDurationRank;
    public int weekDurationRank;
    public int totalContinuousRank;
    public long todayDuration;
    public long weekDuration;
    public long totalDuration;
    public int totalStudyDays;
    public int continuousStudyDays;
    /**
     * Each element is a MyDataLearnBean, which also implements Serializable.
     */
    public List<MyDataLearnBean> dailyDuration;
    public int finishCount;
    public int encouragementCount;
    public StudyLevelInfo studyLevelInfo;
    public int finishPlanCount;
    public long totalTargetDuration;

}
