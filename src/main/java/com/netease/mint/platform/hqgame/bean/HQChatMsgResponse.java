package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.BaseBean;

/**
 * Wraps one HQChatMsgData. getEventData returns null until it is set.
 */
public class HQChatMsgResponse extends BaseBean {
    private HQChatMsgData eventData;

    public HQChatMsgData getEventData() {
        return eventData;
    }

    public void setEventData(HQChatMsgData eventData) {
        this.eventData = eventData;
    }
}
