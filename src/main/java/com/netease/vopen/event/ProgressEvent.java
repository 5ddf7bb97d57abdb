/*
 * Carries a progress action with an id and a message.
 */
package com.netease.vopen.event;

/**
 * 学习进度事件
 */
public class ProgressEvent {
    public enum Type {
        TYPE_REFRESH_PROGRESS, TYPE_SHOW_TIP
    }

    public Type type;
    public String id;
    public String message;
    public Object data;

    /**
     * data is not set here and stays null until the sender assigns it.
     */
    public ProgressEvent(Type type, String id, String message) {
        this.type = type;
        this.id = id;
        this.message = message;
    }
}
