package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * A chat message of the live room (shown as a danmu): who sent it and its text.
 */
public class MessageChatData extends BaseSocketData {
    private User user;
    private String message;

    public User getUser() {
        return user;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
