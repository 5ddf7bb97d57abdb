/*
 * Observable plan card whose public fields carry plan data. setJoinStatus records a join change
 * and fires a data-binding notification. The EVTimeTracker methods store two timestamps in public
 * fields. getContentId uses contentType to decide whether plid or typeInfo identifies the content.
 */
package com.netease.vopen.feature.studycenter.beans;

import androidx.databinding.BaseObservable;

import com.netease.vopen.util.galaxy.EVTimeTracker;

import java.util.List;

public class PlanBean extends BaseObservable implements EVTimeTracker {
    public String name;
    public String description;
    public String image;
    public int position;
    public String typeInfo;
    public String pm;
    public int joinCount;   //加入人数
    public int contentType;
    public int targetId;
    public String leftCornerTag;
    public int joinStatus;      //已加入状态，0未加入，1已加入
    public String plid;
    public int planType;  // 计划相关配置， 计划类型，1-系列专辑 2-系列直播
    public String planKey;//计划 id
    public List<Knowledge> knowledge; //知识树，从大到小排列
    public List<String> applicable;   //适宜人群，从小到大排列
    public long evBeginTime;
    public long refreshTime;

    /**
     * Assigning through this setter, not the public field, is what fires the BaseObservable
     * notification; writing joinStatus directly changes the value but notifies no listener.
     */
    public void setJoinStatus(int status) {
        this.joinStatus = status;
        notifyPropertyChanged(3);
    }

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
     * Types 99, 1 and 13 return plid, and every other type, including 0, returns typeInfo. For
     * example, contentType 13 with plid "a" and typeInfo "b" yields "a". This is the same mapping
     * as ContentListBean.getContentId.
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

    /**
     * The constructor sets the title to an empty string, so a freshly built instance holds ""
     * rather than null.
     */
    public static class MorePlanTitle {
        public String morePlanTitle;

        public MorePlanTitle() {
            morePlanTitle = "";
        }
    }
}
