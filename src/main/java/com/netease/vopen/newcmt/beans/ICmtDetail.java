/*
 * Contract for the head item of a comment detail page. It extends IActionBean so the same object
 * also carries navigation data. Its vote and count setters let the UI update the item in place.
 * getMediaInfo ties it to CmtDetailInfoBean's media type.
 */
package com.netease.vopen.newcmt.beans;

import com.netease.vopen.beans.IActionBean;

public interface ICmtDetail extends IActionBean {
    int getCommentId();

    String getUserId();

    String getAvatarUrl();

    String getNickName();

    long getCmtTime();

    String getCmtContent();

    String getCmtPic();

    String getCmtDetailTitle();

    int getCmtDetailType();

    int getCmtCount();

    int getCmtVoteCount();

    void setCmtVoteCount(int voteCount);

    int getAllCmtCount();

    void setAllCmtCount(int allCount);

    boolean isVote();

    void setVote(boolean isVote);

    int getUserType();

    CmtDetailInfoBean.MediaInfoBean getMediaInfo();
}
