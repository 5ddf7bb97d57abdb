package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;

/**
 * An answer the user gave: its own id, the question it answers (targetId, title) and its
 * reply and vote counts.
 */
public class MyAnswerBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int targetId;
    public String title;
    public String content;
    public int replyCount;
    public int voteCount;

    public int getId() {
        return id;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getVoteCount() {
        return voteCount;
    }
}
