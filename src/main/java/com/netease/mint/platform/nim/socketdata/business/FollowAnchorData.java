package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * An anchor being followed, as a red-packet result names it.
 */
public class FollowAnchorData extends BaseSocketData {
    /** The chat notice of the follow. */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
