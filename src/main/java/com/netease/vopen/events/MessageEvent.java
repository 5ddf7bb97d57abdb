/*
 * Tags an untyped data payload with one of six message categories; receivers switch on type and
 * cast data themselves.
 */
package com.netease.vopen.events;

/**
 * 事件信息
 */
public class MessageEvent {
    public enum MessageType {
        DOWNLOAD, FEEDBACK, MESSAGE, NOTIFICATION, TIMELINE, MY_SUBSCRIBE
    }

    public MessageType type;
    public Object data;

    public MessageEvent(MessageType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
