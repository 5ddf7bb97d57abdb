/*
 * Pairs a time-add type, the enum's only value, with a payload stored without any type check.
 */
package com.netease.vopen.event;

/**
 * 学习时长增加事件，TYPE_TIME_ADD 时 data 为秒数（Integer）
 */
public class TimeAddEvent {
    public enum Type {
        TYPE_TIME_ADD
    }

    public Type type;
    public Object data;

    public TimeAddEvent(Type type, Object data) {
        this.type = type;
        this.data = data;
    }
}
