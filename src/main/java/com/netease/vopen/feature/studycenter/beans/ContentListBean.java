package com.netease.vopen.feature.studycenter.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.io.Serializable;

/**
 * 路径中各项目的实体对象
 * 如：视频内容、专栏内容、直播内容、视频课程、专栏课程等。。
 */
public class ContentListBean implements EVTimeTracker, Serializable {

    /**
     * Serializable because SCPlanDetailBean, itself Serializable, holds this type in lastLearn and
     * dirList. Any field added here must be serializable too.
     */
    public String plid;         //id
    public String typeInfo;     //关联字段
    public String title;
    public String subTitle;
    public String name;         //显示的名字
    public int contentType;     //内容类型，同vcc，0-视频 1-视频课程 2-市面课 3-音频 4-音频专辑 13-专栏课程 14-图书 15-专栏 16-开卷 7-专辑  8-用户机构 17-机构专辑 18-直播 19-活动 21-点播、直播共享 22-模拟考卷 98-推荐位
    public int subCount;        //课程长度，如40课，4章等
    public String image;
    public long duration;
    public double processRate;   //学习计划中，学习进度
    public int calendarProcess;  //日历的专注度，5个评分项，5种颜色
    public int lastLearnStatus;  // 看完状态，0-未看完，1-看完，初始默认为0
    public int finishStatus; // 完成状态，0-未完成，1-已完成，初始默认为0
    public int finishStatusShow; // 完成状态显示，0-未完成，1-已完成，初始默认为0
    public long refreshTime; //防止多次刷新
    public int evPosition; //日历相关，0.第一个，1，中间，2 最后一个

    public int planType;  // 计划相关配置， 计划类型，1-系列专辑
    public String planKey;//计划 id
    public int targetId; //目标id
    public int joinStatus; //计划是否已加入，0-未完成，1-未启动，2-已启动
    public int count;     //课时数或者参与度
    public long liveStartTime;//直播开始时间
    public long liveStatus; //直播状态
    public long joinTime;//加入时间
    public int joinCount;
    public int finishCount; //完成数量
    public int currentTarget;
    public int certStatus;//是否生成证书，1-已生成， 0-未生成
    public long evBeginTime;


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

    /**
     * Returns the id for this content. Types 99, 1 and 13 use plid; every other type uses
     * typeInfo. For example, contentType 13 returns plid and contentType 0 returns typeInfo.
     */
    public String getContentId() {
        String typeId;
        switch (contentType) {
            case 99://系列课
            case 1: //视频课程
            case 13://专栏课程
                typeId = plid;
                break;
            default:
                typeId = typeInfo;
                break;
        }
        return typeId;
    }

}
