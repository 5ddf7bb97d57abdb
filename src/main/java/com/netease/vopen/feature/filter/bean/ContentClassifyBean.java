package com.netease.vopen.feature.filter.bean;

import com.netease.vopen.util.galaxy.EVTimeTracker;

/**
 * One classify tag of a partition or of the content filter: id and name, whether it is checked,
 * the filter json it opens, and the exposure times.
 */
public class ContentClassifyBean implements EVTimeTracker {

    public int id;
    public String name;
    public boolean check;
    public String typeInfo;
    public int clientType;
    public long evBeginTime;
    public long refreshTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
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
