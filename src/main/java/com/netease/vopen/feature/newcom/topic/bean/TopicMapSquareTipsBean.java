package com.netease.vopen.feature.newcom.topic.bean;

/**
 * Tip card on top of the topic map: title and text.
 */
public class TopicMapSquareTipsBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
