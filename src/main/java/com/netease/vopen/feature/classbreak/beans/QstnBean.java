package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;

/**
 * A question (or other class-break content, told apart by contentType) in a list.
 */
public class QstnBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String title;
    public String description;
    public String imageUrl;
    public int answerCount;
    public int followCount;
    public int contentType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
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
