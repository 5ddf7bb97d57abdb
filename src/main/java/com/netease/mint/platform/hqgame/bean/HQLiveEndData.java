/*
 * Serializable socket payload with an activity id, one HQActivityBean and a list of preview
 * activities. Java serialization of it succeeds only if the list, its elements, hqActivity and the
 * state inherited from BaseSocketData are serializable too. The list has no default and stays null
 * until set.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

import java.io.Serializable;
import java.util.List;

public class HQLiveEndData extends BaseSocketData implements Serializable {
    private String activityId;
    private List<HQActivityBean> previewActivityList;
    private HQActivityBean hqActivity;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public List<HQActivityBean> getPreviewActivityList() {
        return previewActivityList;
    }

    public void setPreviewActivityList(List<HQActivityBean> previewActivityList) {
        this.previewActivityList = previewActivityList;
    }

    public HQActivityBean getHqActivity() {
        return hqActivity;
    }

    public void setHqActivity(HQActivityBean hqActivity) {
        this.hqActivity = hqActivity;
    }
}
