/*
 * A plain mutable data holder for one reply. It keeps ids tying the reply to its comment and its
 * parent reply, reply and vote counts, a vote flag, a creation time, the text, and the users on
 * both sides.
 */
package com.netease.vopen.cmt.bcmt.bean;

/**
 * A reply in a comment thread: who wrote it (from), whom it answers (to), its text and votes.
 * parentId 0 marks a direct reply to the comment.
 */
public class ReplayBean {
    /**
     * id identifies this reply; commentId is the comment whose thread it belongs to.
     */
    private int id;
    private int commentId;
    private int parentId;
    private int replyCount;
    private int voteCount;
    /**
     * isVote is a flag kept apart from voteCount: setting it does not change the count, so code
     * recording a vote must update both.
     */
    private boolean isVote;
    private long dbCreateTime;
    private String content;
    /**
     * The From fields describe the reply's author, and the To fields describe the user being
     * answered; no photo is kept for the answered user.
     */
    private String userIdFrom;
    private String userNameFrom;
    private String userPhotoFrom;
    private String userIdTo;
    private String userNameTo;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getCommentId() { return commentId; }
    public void setCommentId(int commentId) { this.commentId = commentId; }
    public int getParentId() { return parentId; }
    public void setParentId(int parentId) { this.parentId = parentId; }
    public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
    public int getVoteCount() { return voteCount; }
    public void setVoteCount(int voteCount) { this.voteCount = voteCount; }
    /**
     * Under JavaBeans naming the getter isIsVote and the setter setIsVote both map to a property
     * named isVote, matching the field.
     */
    public boolean isIsVote() { return isVote; }
    public void setIsVote(boolean isVote) { this.isVote = isVote; }
    public long getDbCreateTime() { return dbCreateTime; }
    public void setDbCreateTime(long dbCreateTime) { this.dbCreateTime = dbCreateTime; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUserIdFrom() { return userIdFrom; }
    public void setUserIdFrom(String userIdFrom) { this.userIdFrom = userIdFrom; }
    public String getUserNameFrom() { return userNameFrom; }
    public void setUserNameFrom(String userNameFrom) { this.userNameFrom = userNameFrom; }
    public String getUserPhotoFrom() { return userPhotoFrom; }
    public void setUserPhotoFrom(String userPhotoFrom) { this.userPhotoFrom = userPhotoFrom; }
    public void setUserIdTo(String userIdTo) { this.userIdTo = userIdTo; }
    public String getUserNameTo() { return userNameTo; }
    public void setUserNameTo(String userNameTo) { this.userNameTo = userNameTo; }
}
