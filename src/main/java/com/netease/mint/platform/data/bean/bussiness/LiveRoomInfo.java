package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.Room;
import com.netease.mint.platform.data.bean.common.User;

/**
 * A live room as a room list hands it to the room's page: the room, its anchor and its announcement.
 */
public class LiveRoomInfo extends BaseBean {
    private Room room;
    private User anchor;
    private String announcement;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public User getAnchor() {
        return anchor;
    }

    public void setAnchor(User anchor) {
        this.anchor = anchor;
    }

    public String getAnnouncement() {
        return announcement;
    }
}
