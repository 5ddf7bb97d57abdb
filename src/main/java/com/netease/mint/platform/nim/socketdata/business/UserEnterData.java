package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * The live room's message that a user came in.
 */
public class UserEnterData extends BaseSocketData {
    /** The activity notice shown when a user enters. */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
