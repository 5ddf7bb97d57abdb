package com.netease.mint.platform.nim.socketdata.business;

import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * A chat message of the live room (shown as a danmu): who sent it and its text.
 */
public class MessageChatData extends BaseSocketData {
    private User user;
    private String message;
    /** 1: sent as a danmu (it also flies over the video); 0: a plain chat line. */
    private int msgType;

    public User getUser() {
        return user;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getMsgType() {
        return msgType;
    }
}
