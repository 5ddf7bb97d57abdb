package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * An anchor as a recommendation lists it: the room, its cover and whether it is live now.
 */
public class SimpleAnchor implements Serializable {
    private int roomId;
    private String liveCoverUrl;
    private boolean isLiving;

    public int getRoomId() {
        return roomId;
    }

    public String getLiveCoverUrl() {
        return liveCoverUrl;
    }

    public boolean isLiving() {
        return isLiving;
    }
}
