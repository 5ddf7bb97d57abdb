/*
 * Pairs a page or feature type with an untyped payload, both public fields stored as given.
 */
package com.netease.vopen.event;

/**
 * 事件信息
 */
public class MessageEvent2 {
    public enum Type {
        DOWNLOAD, FEEDBACK, MESSAGE, NOTIFICATION, TIMELINE, MY_SUBSCRIBE, OTHERTIMELINE, MY_PURCHASED, MY_FEEDBACK
    }

    public Type type;
    public Object data;

    public MessageEvent2(Type type, Object data) {
        this.type = type;
        this.data = data;
    }
}
