/*
 * Unwraps an envelope of the form {type, roomId, userId, createTime, data}. parse copies roomId,
 * userId and createTime into the inner data object under BaseSocketData's msg* keys. It records
 * the event type and time in fields, then hands the data JSON string to the subclass's
 * dispatcherAttachmentMsg to build the attachment. Those fields keep the values from the latest
 * parse call.
 */
package com.netease.mint.platform.nim.socketdata.base;

import com.google.gson.JsonObject;
import com.netease.mint.platform.utils.JsonUtils;
import com.netease.mint.platform.utils.StringUtils;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public abstract class MintBaseCustomDataParser implements MsgAttachmentParser {

    protected static final String KEY_TYPE = "type";
    protected static final String KEY_DATA = "data";
    protected static final String KEY_CREATETIME = "createTime";
    protected static final String KEY_ROOM_ID = "roomId";
    protected static final String KEY_USER_ID = "userId";

    protected CustomAttachmentType msgEventType;
    public CustomAttachmentType getMsgEventType() {
        return msgEventType;
    }
    protected String data;
    protected int roomId;
    protected long createTime;

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public MsgAttachment parse(String content) {
        MsgAttachment attach = null;
        // Null or empty content yields a null attachment before any JSON is read.
        if (StringUtils.isEmpty(content)) {
            return attach;
        }
        JsonObject jsonObject = JsonUtils.parseJsonObject(content);
        // A missing type, roomId, userId or createTime key makes get return null, and the
        // following getAsString or getAsLong then throws NullPointerException. A missing data
        // object fails at the first addProperty.
        msgEventType = CustomAttachmentType.valueOf(jsonObject.get(KEY_TYPE).getAsString());
        JsonObject data = jsonObject.getAsJsonObject(KEY_DATA);
        data.addProperty(BaseSocketData.BaseSocket_MsgRoomId,jsonObject.get(KEY_ROOM_ID).getAsString() );
        data.addProperty(BaseSocketData.BaseSocket_MsgUserId,jsonObject.get(KEY_USER_ID).getAsString() );
        createTime = jsonObject.get(KEY_CREATETIME).getAsLong();
        data.addProperty(BaseSocketData.BaseSocket_MsgCreateTime,createTime );

        this.data = data.toString();
        return dispatcherAttachmentMsg(msgEventType, this.data, createTime);
    }

    protected abstract MsgAttachment dispatcherAttachmentMsg(CustomAttachmentType msgEventType, String data, long createTime);
}
