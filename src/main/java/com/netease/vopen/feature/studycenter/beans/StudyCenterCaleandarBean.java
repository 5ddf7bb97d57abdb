/*
 * Calendar payload for the study centre: a list of CalendarBean day cells plus a summary of
 * durations, streaks, weekly rank, medals and certificates.
 */
package com.netease.vopen.feature.studycenter.beans;

import com.netease.vopen.beans.MedalWearInfo;
import com.netease.vopen.beans.StudyLevelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习中心日历对象类
 */

public class StudyCenterCaleandarBean {
    /**
     * Initialised empty, so a bean whose dates are never filled still yields an iterable list.
     */
    public List<CalendarBean> dateList = new ArrayList<>();
    public StudyInfoBean studyInfo;

    /**
     * This is a non-static inner class, so creating one requires an enclosing
     * StudyCenterCaleandarBean instance.
     */
    public class StudyInfoBean {
        public StudyLevelInfo studyLevelInfo;
        public MedalWearInfo medalWearInfo; //当前勋章信息
        public long medalCount;  //证书勋章数量
        public long certCount;  //限定证书数量
        public long todayDuration;  //今天专注时长
        public long targetDuration; //目标专注时长
        public long totalTargetDuration;  //目标总专注时长
        public long totalDuration;//总专注时长
        public long weekDuration;//本周专注时长
        public long weekDurationRank;//周内排名 0代表未上榜
        public long continuousStudyDays;    //连续学习天数
        public long totalStudyDays; //累计学习天数
        public long encouragementCount; //被鼓励次数

    }
}
