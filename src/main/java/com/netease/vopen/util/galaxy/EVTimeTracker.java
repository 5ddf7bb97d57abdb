/*
 * Contract for storing and reading an item's exposure refresh and begin times.
 */
package com.netease.vopen.util.galaxy;

/**
 * 曝光时长统计接口
 */
public interface EVTimeTracker {

    void setEVRefreshTime(long time);
    long getEVRefreshTime();
    void setEVBeginTime(long time);
    long getEVBeginTime();
}
