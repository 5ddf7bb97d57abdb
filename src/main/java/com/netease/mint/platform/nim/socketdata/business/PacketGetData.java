package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * The live room's message that a red packet was taken.
 */
public class PacketGetData extends BaseSocketData {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
