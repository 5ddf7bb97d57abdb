package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

import java.util.List;
import com.netease.mint.platform.data.bean.common.SimpleUser;

/**
 * The live room's message with the list of its audience.
 */
public class LiveUserListData extends BaseSocketData {
    private int onlineCount;
    private List<SimpleUser> userList;

    public int getOnlineCount() {
        return onlineCount;
    }

    public List<SimpleUser> getUserList() {
        return userList;
    }
}
