package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;

/**
 * One answer-game activity of a live room.
 */
public class HQActivityBean implements Serializable {
    private String activityId;

    public String getActivityId() {
        return activityId;
    }
}
