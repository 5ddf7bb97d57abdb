/*
 * Holds a subscription's push switch as a raw code and a boolean.
 */
package com.netease.vopen.event;

/**
 * 订阅推送开关变化事件
 */
public class SubscribePushEvent {
    public String subscribeId;
    // 1 打开推送，其他 关闭
    public int pushState;
    public boolean isPush;

    public SubscribePushEvent(String subscribeId, int pushState) {
        this.subscribeId = subscribeId;
        this.pushState = pushState;
        // Derived once: 1 gives true, 2 gives false; changing pushState later leaves it as is.
        this.isPush = pushState == 1;
    }
}
