/*
 * Contract for rows of a comment or reply list, implemented by CmtDetailCurrentBean and
 * CmtDetailListBean. It covers ids, author and target, content, counts and the mutable vote state.
 * It also carries a collapsed flag held by each row.
 */
package com.netease.vopen.feature.newcmt.beans;

public interface ICmtList {

    int getCommentId();

    int getReplyId();

    /**
     * CmtDetailCurrentBean always returns 0 here; CmtDetailListBean returns its parentId field.
     */
    int getParentId();

    String getUserId();

    String getUserIdTo();

    String getAvatarUrl();

    String getNickName();

    String getHonor();

    int getHonorPos();

    String getLevelImgMini();

    String getMedalImg();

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
