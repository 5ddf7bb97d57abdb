/*
 * Bundles an int position with an IBaseSubscribe object as one event payload with mutable public
 * fields.
 */
package com.netease.vopen.event;

import com.netease.vopen.beans.IBaseSubscribe;

/**
 * 订阅事件
 */
public class SubscribeEvent {
    public int position;
    public IBaseSubscribe subscribe;

    public SubscribeEvent(int position, IBaseSubscribe subscribe) {
        this.position = position;
        this.subscribe = subscribe;
    }
}
