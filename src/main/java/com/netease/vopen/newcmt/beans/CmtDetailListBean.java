/*
 * One reply row in a comment detail list, with flat fields mapped onto ICmtList. id is the row's
 * own reply id, commentId is the comment it belongs to, and parentId is passed through. User id,
 * avatar, nickname and user type come from the From side, while getUserIdTo and getReplyName use
 * the To side. isCollapsed is client state that starts as false.
 */
package com.netease.vopen.newcmt.beans;

public class CmtDetailListBean implements ICmtList {

    public int id;
    public int parentId;
    public int commentId;
    public String userIdFrom;
    public String userPhotoFrom;
    public String userNameFrom;
    public String userIdTo;
    /**
     * Not read by any getter in this class.
     */
    public String userPhotoTo;
    public String userNameTo;
    public String content;
    public long dbCreateTime;
    public long dbUpdateTime;
    public int status;
    public boolean isVote;
    public int voteCount;
    public int userTypeFrom;
    public int replyCount;

    public boolean isCollapsed = false;

    @Override
    public int getCommentId() {
        return commentId;
    }

    @Override
    public int getReplyId() {
        // The row's own id is exposed as the reply id, not the comment id.
        return id;
    }

    @Override
    public int getParentId() {
        return parentId;
    }

    @Override
    public String getUserId() {
        return userIdFrom;
    }

    @Override
    public String getUserIdTo() {
        return userIdTo;
    }

    @Override
    public String getAvatarUrl() {
        return userPhotoFrom;
    }

    @Override
    public String getNickName() {
        return userNameFrom;
    }

    @Override
    public long getCmtTime() {
        // Uses the creation time; dbUpdateTime is not read.
        return dbCreateTime;
    }

    @Override
    public String getReplyName() {
        return userNameTo;
    }

    @Override
    public String getCmtContent() {
        return content;
    }

    @Override
    public int getCmtCount() {
        return replyCount;
    }

    @Override
    public int getCmtVoteCount() {
        return voteCount;
    }

    @Override
    public void setCmtVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    @Override
    public boolean isVote() {
        return isVote;
    }

    @Override
    public void setVote(boolean isVote) {
        this.isVote = isVote;
    }

    @Override
    public boolean isCollapsed() {
        return isCollapsed;
    }

    @Override
    public void setCollapsed(boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
    }

    @Override
    public int getUserType() {
        return userTypeFrom;
    }
}
