package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * A message to every live room.
 */
public class GlobalData extends BaseSocketData {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
