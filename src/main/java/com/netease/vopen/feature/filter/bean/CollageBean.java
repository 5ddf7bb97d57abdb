package com.netease.vopen.feature.filter.bean;

import com.netease.vopen.util.galaxy.EVTimeTracker;

/**
 * One school (college) cell: name, description and icon; id 0 means "all schools", any other id
 * opens url.
 */
public class CollageBean implements EVTimeTracker {

    public int id;
    public int type;
    public String name;
    public String desc;
    public String icon;
    public String url;
    /** Stays 0 until the cell's exposure starts. */
    public long evBeginTime;
    public long evRefreshTime;

    @Override
    public void setEVRefreshTime(long time) {
        evRefreshTime = time;
    }

    @Override
    public long getEVRefreshTime() {
        return evRefreshTime;
    }

    @Override
    public void setEVBeginTime(long time) {
        evBeginTime = time;
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }
}
