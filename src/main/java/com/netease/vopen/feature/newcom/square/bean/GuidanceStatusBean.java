package com.netease.vopen.feature.newcom.square.bean;

/**
 * Whether the user has opened the community (status 0 = not yet) and whether the entry guide is to be shown (showGuide 1).
 */
public class GuidanceStatusBean {

    private int status;
    private int showGuide;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowGuide() {
        return showGuide;
    }

    public void setShowGuide(int showGuide) {
        this.showGuide = showGuide;
    }
}
