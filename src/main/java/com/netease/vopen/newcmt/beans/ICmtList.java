/*
 * Contract for one comment or reply row in a list. The comment, reply and parent ids place the
 * row, while the vote and collapsed setters let the list update a row in place.
 */
package com.netease.vopen.newcmt.beans;

public interface ICmtList {
    int getCommentId();

    int getReplyId();

    int getParentId();

    String getUserId();

    String getUserIdTo();

    String getAvatarUrl();

    String getNickName();

    long getCmtTime();

    String getReplyName();

    String getCmtContent();

    int getCmtCount();

    int getCmtVoteCount();

    void setCmtVoteCount(int voteCount);

    boolean isVote();

    void setVote(boolean isVote);

    boolean isCollapsed();

    void setCollapsed(boolean isCollapsed);

    int getUserType();
}
