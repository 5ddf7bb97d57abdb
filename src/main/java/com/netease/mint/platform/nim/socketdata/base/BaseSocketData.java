/*
 * Common base for room custom-message payloads. MintCustomDataParser has Gson build a subclass
 * from the message's data object, then sets createTime and msgEventType on it, so every subclass
 * carries these shared fields. The three string constants are the keys that
 * MintBaseCustomDataParser copies into that data object before Gson runs.
 */
package com.netease.mint.platform.nim.socketdata.base;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.io.Serializable;

public class BaseSocketData implements MsgAttachment, Serializable {
    /**
     * Fixed version id for Java serialization of this class.
     */
    public static final long serialVersionUID = 47832438;
    public static final String BaseSocket_MsgCreateTime = "msgCreateTime";
    public static final String BaseSocket_MsgRoomId = "msgRoomId";
    public static final String BaseSocket_MsgUserId = "msgUserId";

    /**
     * 时间戳
     */
    protected long createTime;

    /**
     * The injected key is msgCreateTime, whose name differs from this field, so Gson does not fill
     * the field from it. MintCustomDataParser overwrites it afterwards with the envelope's
     * createTime.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 唯一标示
     */
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 直播间ID
     */
    protected int msgRoomId;

    /**
     * Gson fills this from the msgRoomId key that the parser copies in from the envelope's roomId,
     * because the key and the field share a name.
     */
    public int getMsgRoomId() {
        return msgRoomId;
    }

    public void setMsgRoomId(int msgRoomId) {
        this.msgRoomId = msgRoomId;
    }

    /**
     * 用户id
     */
    protected String msgUserId;

    public String getMsgUserId() {
        return msgUserId;
    }

    public void setMsgUserId(String msgUserId) {
        this.msgUserId = msgUserId;
    }

    /**
     * 消息事件类型
     */
    protected CustomAttachmentType msgEventType;

    public CustomAttachmentType getMsgEventType() {
        return msgEventType;
    }

    public void setMsgEventType(CustomAttachmentType msgEventType) {
        this.msgEventType = msgEventType;
    }

    @Override
    public String toJson(boolean b) {
        return null;
    }
}
