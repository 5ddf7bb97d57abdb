package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;

/**
 * One answer-game activity of a live room.
 */
public class HQActivityBean implements Serializable {
    private String activityId;
    private long activityBegin;
    private int reward;
    /** The game's state; 4 once it has ended. */
    private int status;
    /** The game's advertisement picture, shown in its room. */
    private String advertisementUrl;

    public String getAdvertisementUrl() {
        return advertisementUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getActivityId() {
        return activityId;
    }

    public long getActivityBegin() {
        return activityBegin;
    }

    public int getReward() {
        return reward;
    }
}
