package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;

/**
 * A chat message sent in the answer game's room.
 */
public class HQChatMsgData extends BaseSocketData implements Serializable {
    private String nick;
    private String message;

    public String getNick() {
        return nick;
    }

    public String getMessage() {
        return message;
    }
}
