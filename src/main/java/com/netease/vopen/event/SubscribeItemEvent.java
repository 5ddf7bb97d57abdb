/*
 * Holds the same two public fields as SubscribeEvent, a position and an IBaseSubscribe, as a
 * separate event type.
 */
package com.netease.vopen.event;

import com.netease.vopen.beans.IBaseSubscribe;

public class SubscribeItemEvent {
    public int position;
    public IBaseSubscribe subscribe;

    public SubscribeItemEvent(int position, IBaseSubscribe subscribe) {
        this.position = position;
        this.subscribe = subscribe;
    }
}
