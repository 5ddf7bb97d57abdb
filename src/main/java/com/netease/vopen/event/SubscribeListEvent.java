/*
 * Bundles an integer code with a list of IBaseSubscribe items, so one event can carry a whole
 * followed list.
 */
package com.netease.vopen.event;

import com.netease.vopen.beans.IBaseSubscribe;

import java.util.List;

/**
 * 关注列表
 */
public class SubscribeListEvent {
    public int code;
    public List<IBaseSubscribe> subscribes;

    public SubscribeListEvent(int code, List<IBaseSubscribe> subscribes) {
        this.code = code;
        this.subscribes = subscribes;
    }
}
