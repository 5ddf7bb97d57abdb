/*
 * Holds a subscription's new state; the constructor fills only the id, the status and isSubscribe.
 */
package com.netease.vopen.event;

/**
 * 订阅状态变化事件
 */
public class SubscribeStatusEvent {
    public String subscribeId;
    // 1 已订阅，其他 未订阅
    public int status;
    public boolean isSubscribe;
    public boolean isPush;
    public int pushState;
    public String userId;
    public int followStatus;
    public int type;

    public SubscribeStatusEvent(String subscribeId, int status) {
        this.subscribeId = subscribeId;
        this.status = status;
        // Derived once: status 1 gives true, 0 gives false; the other fields keep their defaults
        // until set.
        this.isSubscribe = status == 1;
    }
}
