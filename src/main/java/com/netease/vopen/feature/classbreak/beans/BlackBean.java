package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;

/**
 * One content of a blackboard; items of the same blackboard share blackboardId/Title/Desc.
 */
public class BlackBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int blackboardId;
    public String blackboardTitle;
    public String blackboardDesc;
    public String title;
    public String imageUrl;
    public int answerCount;
    public int followCount;
    public int contentType;

    public int getId() {
        return id;
    }

    public int getBlackboardId() {
        return blackboardId;
    }

    public String getBlackboardTitle() {
        return blackboardTitle;
    }

    public String getBlackboardDesc() {
        return blackboardDesc;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getContentType() {
        return contentType;
    }
}
