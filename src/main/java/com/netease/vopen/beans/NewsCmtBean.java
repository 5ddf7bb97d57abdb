/*
 * Plain mutable holder: each private field has a getter and a setter, and nothing is checked or
 * derived. Values read back exactly as stored, so unset numbers read 0, hasUp reads false and
 * strings read null.
 */
package com.netease.vopen.beans;

/**
 * A comment on a news/timeline entry, as the comment list endpoint answers it and as a local
 * comment is built right after sending.
 */
public class NewsCmtBean {
    private int commentId;
    private String content;
    private long publishTime;
    private String userId;
    private String userName;
    private String userAvatar;
    /**
     * toUserId and toUserName are a pair separate from userId and userName; they stay null unless
     * set.
     */
    private String toUserId;
    private String toUserName;
    private int type;
    /**
     * voteCount and hasUp are independent: setting one never adjusts the other, so a change to an
     * up-vote must update both.
     */
    private int voteCount;
    private boolean hasUp;

    public int getCommentId() { return commentId; }
    public void setCommentId(int commentId) { this.commentId = commentId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getPublishTime() { return publishTime; }
    public void setPublishTime(long publishTime) { this.publishTime = publishTime; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }
    public String getToUserId() { return toUserId; }
    public void setToUserId(String toUserId) { this.toUserId = toUserId; }
    public String getToUserName() { return toUserName; }
    public void setToUserName(String toUserName) { this.toUserName = toUserName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getVoteCount() { return voteCount; }
    public void setVoteCount(int voteCount) { this.voteCount = voteCount; }
    public boolean getHasUp() { return hasUp; }
    public void setHasUp(boolean hasUp) { this.hasUp = hasUp; }
}
