package com.netease.vopen.feature.download.bean;

import com.netease.vopen.util.galaxy.EVTimeTracker;

/**
 * One row of the downloaded lists as the exposure tracker sees it: the time the list was rebuilt
 * and the time the row came into view.
 */
public class DownloadItem implements EVTimeTracker {

    private long evRefreshTime;
    private long evBeginTime;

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
