package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * The answer game's message with the number of players online.
 */
public class HQOnlineCountData extends BaseSocketData {
    /** How many watch the answer game's room now. */
    private int userCount;

    public int getUserCount() {
        return userCount;
    }

}
