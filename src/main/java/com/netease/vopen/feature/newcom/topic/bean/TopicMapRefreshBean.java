package com.netease.vopen.feature.newcom.topic.bean;

/**
 * Event to the topic map: load the next page or reload.
 */
public class TopicMapRefreshBean {

    public enum Type {
        TOPIC_MAP_LOAD_MAOR, TOPIC_MAP_REFRESH
    }

    private Type type;
    private String cursor;

    public TopicMapRefreshBean(Type type) {
        this.type = type;
    }

    public TopicMapRefreshBean(Type type, String cursor) {
        this.type = type;
        this.cursor = cursor;
    }

    public String getCursor() {
        return cursor;
    }

    public Type getType() {
        return type;
    }
}
