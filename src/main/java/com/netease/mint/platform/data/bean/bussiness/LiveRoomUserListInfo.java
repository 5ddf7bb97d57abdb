/*
 * Holds a room's audience list in a serializable bean that has no setter, read only through its
 * getter.
 */
package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.SimpleUser;

import java.util.ArrayList;

/**
 * A room's audience, in the server's order.
 */
public class LiveRoomUserListInfo extends BaseBean {
    private ArrayList<SimpleUser> userList;

    /**
     * Returns the held list itself, not a copy, so a caller's edits change this bean; null when
     * never set.
     */
    public ArrayList<SimpleUser> getUserList() {
        return userList;
    }
}
