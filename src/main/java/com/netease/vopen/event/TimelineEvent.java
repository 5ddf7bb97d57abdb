/*
 * Holds a timeline item's change kind, the item id and a count, all stored as given.
 */
package com.netease.vopen.event;

/**
 * 动态变化事件：评论数、点赞
 */
public class TimelineEvent {
    public enum Type {
        CMT_CHANGE, UP_ADD, UP_DEL
    }

    public Type type;
    public int id;
    public int count;

    public TimelineEvent(Type type, int id, int count) {
        this.type = type;
        this.id = id;
        this.count = count;
    }
}
