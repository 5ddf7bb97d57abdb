package com.netease.mint.platform.data.bean.liveroombean;

import java.io.Serializable;

/**
 * A live room of the news feed's live list: its id and name.
 */
public class NewsListItemBean implements Serializable {
    private int roomId;
    private String roomName;

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }
}
