// Stand-in for the NIM IM SDK (com.netease.nimlib, not served by any registry; its IM server is not rebuilt): a chat room message.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class ChatRoomMessage implements IMMessage {
    private final String uuid;
    private final MsgAttachment attachment;

    public ChatRoomMessage(String uuid, MsgAttachment attachment) {
        this.uuid = uuid;
        this.attachment = attachment;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }
}
