/*
 * BaseBean holding a stream pullUrl, an int heartbeat value and a flag read through isLiving and
 * written through setLiving, which makes its bean property name living.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.BaseBean;

public class HqLiveStatusBean extends BaseBean {
    private String pullUrl;
    private int heartbeatTime;
    private boolean isLiving;

    public int getHeartbeatTime() {
        return heartbeatTime;
    }

    public void setHeartbeatTime(int heartbeatTime) {
        this.heartbeatTime = heartbeatTime;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }
}
