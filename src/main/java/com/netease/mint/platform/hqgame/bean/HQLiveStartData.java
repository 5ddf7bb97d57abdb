/*
 * Socket payload holding an HQActivityBean, a pullUrl and an activity id, each null until set and
 * exposed through plain getters and setters.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

public class HQLiveStartData extends BaseSocketData {
    private HQActivityBean hqActivity;
    private String pullUrl;
    private String activityId;


    public HQActivityBean getHqActivity() {
        return hqActivity;
    }

    public void setHqActivity(HQActivityBean hqActivity) {
        this.hqActivity = hqActivity;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
