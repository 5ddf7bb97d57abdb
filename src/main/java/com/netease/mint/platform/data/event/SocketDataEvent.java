package com.netease.mint.platform.data.event;

import com.netease.mint.platform.nim.socketdata.base.BaseSocketData;
import com.netease.mint.platform.nim.socketdata.base.CustomAttachmentType;

/**
 * One payload of a room's IM message, posted on the EventBus with its type and creation time.
 */
public class SocketDataEvent {
    private final BaseSocketData data;
    private final CustomAttachmentType type;
    private final long createTime;

    public SocketDataEvent(BaseSocketData data, CustomAttachmentType type, long createTime) {
        this.data = data;
        this.type = type;
        this.createTime = createTime;
    }

    public BaseSocketData getData() {
        return data;
    }

    public CustomAttachmentType getType() {
        return type;
    }
}
