/*
 * CommonBean response whose only own field, eventData, holds an HQChatMsgData and is null until
 * set.
 */
package com.netease.mint.platform.hqgame.bean;

import com.netease.mint.platform.data.bean.common.CommonBean;

public class HQChatMsgResponse extends CommonBean {
    private HQChatMsgData eventData;

    public HQChatMsgData getEventData() {
        return eventData;
    }

    public void setEventData(HQChatMsgData eventData) {
        this.eventData = eventData;
    }
}
