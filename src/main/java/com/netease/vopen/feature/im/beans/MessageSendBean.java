package com.netease.vopen.feature.im.beans;

/**
 * One private message as typed: the receiver, the message type ("1" = text) and the text.
 */
public class MessageSendBean {
    private String userId;
    private String type;
    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
