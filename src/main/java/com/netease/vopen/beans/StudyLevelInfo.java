/*
 * Holds a user's study level, durations and ranking as plain public fields, and it can be passed
 * around through Java serialization.
 */
package com.netease.vopen.beans;

public class StudyLevelInfo implements java.io.Serializable {
    public int showFlag;                 //展示形式
    public int currentLevel;            // 当前等级
    public int nextLevel;               // 下一等级
    public String currentLevelImg;      // 等级图标
    public long currentStudyDuration;   // 当前学习时长
    public long nextTargetDuration;     // 下一等级目标时长
    public long nextTargetDurationGap;  // 下一等级剩余时长gap
    public double rankPercent;          // 打败全网用户的百分比
}
