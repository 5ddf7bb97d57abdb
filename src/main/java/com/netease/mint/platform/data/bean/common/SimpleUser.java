package com.netease.mint.platform.data.bean.common;

import java.io.Serializable;

/**
 * A user as a room's audience list shows them: id, nickname and avatar.
 */
public class SimpleUser implements Serializable {
    private String userId;
    private String nick;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
