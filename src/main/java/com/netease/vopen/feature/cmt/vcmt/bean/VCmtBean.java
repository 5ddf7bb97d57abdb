/*
 * Holds one article comment as parsed from the response. Only the vote count and the vote flag
 * have setters, so they are the only fields that can change after parsing, for example when a like
 * is shown locally.
 */
package com.netease.vopen.feature.cmt.vcmt.bean;

/**
 * One comment of a column article (/open/mob/specialColumn/content/comment/list.do). isVote is 1
 * once this user liked it, else 0.
 */
public class VCmtBean {
    private int id;
    private String userName;
    private String userPhoto;
    private String content;
    private long publishTime;
    private int voteCount;
    /**
     * An int flag, not a boolean: test it with == 1, and keep it in step with voteCount when
     * either one changes.
     */
    private int isVote;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getContent() {
        return content;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }
}
