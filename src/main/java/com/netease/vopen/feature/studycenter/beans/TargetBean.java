/*
 * Observable target card in which setJoinStatus updates joinStatus and fires a data-binding
 * notification. The EVTimeTracker methods store two timestamps in public fields.
 */
package com.netease.vopen.feature.studycenter.beans;

import androidx.databinding.BaseObservable;

import com.netease.vopen.util.galaxy.EVTimeTracker;

/**
 * 学习任务目标 实体对象
 */
public class TargetBean extends BaseObservable implements EVTimeTracker {

    public int targetId;
    public String name;
    public String image;
    public int status;  //状态
    public int joinCount;
    public int joinStatus;
    public int position;
    public long evBeginTime;
    public long refreshTime;

    /**
     * Use this setter rather than the field when bound views must update. It writes joinStatus and
     * then calls notifyPropertyChanged with id 3, the same id PlanBean's setter uses.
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
}
