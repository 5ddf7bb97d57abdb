package com.netease.mint.platform.hqgame.bean;

import java.io.Serializable;

/**
 * A chat message sent in the answer game's room.
 */
public class HQChatMsgData implements Serializable {
}
