/*
 * Holds one reply as public fields with a getter for each. Only voteCount and isVote have setters,
 * so a vote can be recorded on the bean after it is built.
 */
package com.netease.vopen.classbreak.bean;

/**
 * A reply under a comment of a question: who wrote it, to whom, and its votes.
 */
public class QstnReplayBean {
    public int id;
    public int commentId;
    public int parentId;
    public String content;
    public long dbCreateTime;
    public String userIdFrom;
    public String userNameFrom;
    public String userPhotoFrom;
    public String userNameTo;
    public int voteCount;
    public boolean isVote;

    public int getId() {
        return id;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getContent() {
        return content;
    }

    public long getDbCreateTime() {
        return dbCreateTime;
    }

    public String getUserIdFrom() {
        return userIdFrom;
    }

    public String getUserNameFrom() {
        return userNameFrom;
    }

    public String getUserPhotoFrom() {
        return userPhotoFrom;
    }

    public String getUserNameTo() {
        return userNameTo;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isIsVote() {
        return isVote;
    }

    /**
     * The count and the flag are set separately and neither setter changes the other, so toggling
     * a vote must update both to keep them in step.
     */
    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
    }
}
