/*
 * Holds one calendar day's date fields, its studied time against the target time, range markers,
 * planned contents and a colour marker. It also stores two timestamps that are read and written
 * through the EVTimeTracker getters and setters.
 */
package com.netease.vopen.feature.studycenter.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页和学习日历的实体对象
 * 日期、学习进度等相关
 */
public class CalendarBean implements EVTimeTracker {
    public int viewType;   //刷新类型
    public int year;   //年
    public int month;   //月
    public int day;   // 日
    public int dateNum;  //周几（几号）
    public int isCurrentDay;  //是否为当天，0为没超过当天，1为今天，2为超过当天
    public long targetDuration; //目标专注时长
    public long studyDuration;  //专注时长
    public boolean isStartRange; //是否为范围的设置的首部日期
    public boolean isEndRange;  //是否为范围设置的末尾日期
    public boolean isRange;  //是否为有学习任务的日期范围，true表示有置顶一个学习范围
    public int studyType; //学习类型，0-无学习记录，1-学习任务，2-休息天，3-补签任务数
    /**
     * Starts as an empty list rather than null, so a new cell with no plans can be iterated
     * without a null check.
     */
    public List<ContentListBean> contents = new ArrayList<>();//学习计划内容列表
    public int rangeColorRes;  //学习范围颜色标记

    /**
     * Backing field for getEVBeginTime and setEVBeginTime; it is private here, unlike the public
     * timestamp fields of the other beans.
     */
    private long evBeginTime;
    private long refreshTime;


    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        this.evBeginTime = time;
    }

    @Override
    public void setEVRefreshTime(long time) {
        this.refreshTime = time;
    }
}
