/*
 * Contract for a single comment in a detail view: IActionBean plus author profile, content, first
 * picture, media info and counters. Vote count, vote state and the total comment count have
 * setters, so callers can update them in place.
 */
package com.netease.vopen.feature.newcmt.beans;

import com.netease.vopen.beans.IActionBean;

public interface ICmtDetail extends IActionBean {

    int getCommentId();

    String getUserId();

    String getAvatarUrl();

    String getNickName();

    String getHonor();

    int getHonorPos();

    String getLevelImgMini();

    String getMedalImg();

    long getCmtTime();

    String getCmtContent();

    String getCmtPic();

    String getCmtDetailTitle();

    int getCmtDetailType();

    int getCmtCount();

    int getCmtVoteCount();

    void setCmtVoteCount(int voteCount);

    /**
     * Kept apart from getCmtCount, though CmtDetailInfoBean backs both with the same field.
     */
    int getAllCmtCount();

    void setAllCmtCount(int cmtCount);

    boolean isVote();

    void setVote(boolean isVote);

    int getUserType();

    CmtDetailInfoBean.MediaInfoBean getMediaInfo();

}
