package com.netease.mint.platform.mvp.audience;

import com.netease.mint.platform.nim.core.NIMDispatcher;

/**
 * A viewer's stay in a room's chat room: entering it receives the room's messages (NIMDispatcher posts them
 * on the EventBus) until it is left.
 */
public class AudienceRoomManager {
    private String roomId;

    public void enterRoom(String accountId, String roomId) {
        if (roomId == null) {
            return;
        }
        this.roomId = roomId;
        NIMDispatcher.getInstance().registerChatRoomMsg(true);
        NIMDispatcher.getInstance().enterIntoChatRoom(roomId);
    }

    public void exit() {
        if (roomId != null) {
            NIMDispatcher.getInstance().exitChatRoom(roomId);
            NIMDispatcher.getInstance().registerChatRoomMsg(false);
            roomId = null;
        }
    }
}
