package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * The live room's management message (a user muted or warned, or the anchor warned).
 */
public class MsgManageData extends BaseSocketData {
    /** The chat notice of the management action. */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
