/*
 * Represents one reply row in a comment's reply list as a flat record that implements ICmtList and
 * Serializable. getReplyId returns id, getCommentId returns commentId, and getParentId returns
 * parentId. Profile getters read only userExtInfo and fall back to null or "" when it is absent.
 * The vote fields and the collapsed flag can be changed in place.
 */
package com.netease.vopen.feature.newcmt.beans;

import com.netease.vopen.beans.UserExtInfo;

public class CmtDetailListBean implements ICmtList, java.io.Serializable {

    public boolean isVote;
    public long dbUpdateTime;
    public int commentId;
    public int id;
    public int parentId;
    public int status;
    public int replyCount;
    public int voteCount;
    public long dbCreateTime;
    public String userIdFrom;
    public String userNameFrom;
    public String userPhotoFrom;
    public String userIdTo;
    public String userNameTo;
    public String userPhotoTo;
    public String content;
    public int userTypeFrom;
    public UserExtInfo userExtInfo;

    @Override
    public int getCommentId() {
        return commentId;
    }

    @Override
    public int getReplyId() {
        // The row's own id serves as the reply id.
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
        // Null here but "" from getNickName and getHonor when userExtInfo is missing;
        // userPhotoFrom is not read.
        if (userExtInfo != null) {
            return userExtInfo.avatar;
        }
        return null;
    }

    @Override
    public String getNickName() {
        if (userExtInfo != null) {
            return userExtInfo.name;
        }
        return "";
    }

    @Override
    public String getHonor() {
        if (userExtInfo != null) {
            return userExtInfo.honor;
        }
        return "";
    }

    @Override
    public int getHonorPos() {
        if (userExtInfo != null) {
            return userExtInfo.honorPos;
        }
        return 0;
    }

    @Override
    public String getLevelImgMini() {
        if (userExtInfo != null) {
            return userExtInfo.currentLevelImgMini;
        }
        return null;
    }

    @Override
    public String getMedalImg() {
        if (userExtInfo != null) {
            return userExtInfo.medalImg;
        }
        return null;
    }

    @Override
    public long getCmtTime() {
        return dbCreateTime;
    }

    @Override
    public String getReplyName() {
        // The target user's name, taken from userNameTo.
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

    /**
     * Defaults to false and, being non-transient, is part of the serialized state.
     */
    public boolean isCollapsed = false;

    @Override
    public boolean isCollapsed() {
        return isCollapsed;
    }

    @Override
    public void setCollapsed(boolean collapsed) {
        this.isCollapsed = collapsed;
    }

    @Override
    public int getUserType() {
        return userTypeFrom;
    }
}
