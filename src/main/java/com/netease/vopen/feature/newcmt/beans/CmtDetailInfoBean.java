/*
 * Holds one top-level comment for a detail view and implements ICmtDetail, which also brings in
 * IActionBean. Author profile getters read only through userExtInfo, and media getters only
 * through mediaInfo; each returns a default when that object is null. Several IActionBean methods
 * return fixed values. getType reuses the media content type.
 */
package com.netease.vopen.feature.newcmt.beans;

import android.text.TextUtils;

import com.netease.vopen.beans.UserExtInfo;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.util.List;

public class CmtDetailInfoBean implements ICmtDetail {

    public int id;
    public String userId;
    public int userType;
    public String userName;
    public String userPhoto;
    /**
     * Returned by getCmtTime as the comment's time.
     */
    public long dbCreateTime;
    public long dbUpdateTime;
    public String content;
    public int status;
    public int replyCount;
    public int voteCount;
    public boolean isVote;
    public UserExtInfo userExtInfo;
    public MediaInfoBean mediaInfo;
    public List<ImageListBean> imageList;

    @Override
    public int getCommentId() {
        return id;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAvatarUrl() {
        // With userExtInfo null this yields null, while getNickName and getHonor yield "". The
        // userPhoto field is not consulted.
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
    public String getCmtContent() {
        return content;
    }

    @Override
    public String getCmtPic() {
        // Uses the first image's URL only; a null or empty list gives null.
        if (imageList != null && imageList.size() > 0) {
            return imageList.get(0).imgUrl;
        }
        return null;
    }

    @Override
    public String getCmtDetailTitle() {
        if (mediaInfo != null) {
            return mediaInfo.title;
        }
        return null;
    }

    @Override
    public int getCmtDetailType() {
        if (mediaInfo != null) {
            return mediaInfo.contentType;
        }
        return 0;
    }

    @Override
    public int getCmtCount() {
        // Same field as getAllCmtCount, so setAllCmtCount also changes this result.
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

    /**
     * Reads replyCount, the same value as getCmtCount.
     */
    @Override
    public int getAllCmtCount() {
        return replyCount;
    }

    @Override
    public void setAllCmtCount(int cmtCount) {
        this.replyCount = cmtCount;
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
    public int getUserType() {
        return userType;
    }

    @Override
    public MediaInfoBean getMediaInfo() {
        return mediaInfo;
    }

    /**
     * Stores nothing, and getBeanOuterGalaxy always returns null, so a bean passed here is not
     * retained.
     */
    @Override
    public void setBeanOuterGalaxy(GalaxyBean bean) {
    }

    @Override
    public int getType() {
        // Mirrors getCmtDetailType, so it is 0 when mediaInfo is null.
        return getCmtDetailType();
    }

    @Override
    public GalaxyBean getBeanOuterGalaxy() {
        return null;
    }

    @Override
    public String getColumn() {
        return null;
    }

    @Override
    public String getContentId() {
        if (mediaInfo != null) {
            // Prefers mid and falls back to contentId when mid is null or empty. For example, mid
            // "" and contentId "abc" gives "abc".
            return TextUtils.isEmpty(mediaInfo.mid) ? mediaInfo.contentId : mediaInfo.mid;
        }
        return null;
    }

    @Override
    public String getKeyWord() {
        return "";
    }

    @Override
    public String getPid() {
        if (mediaInfo == null) return null;
        return mediaInfo.plid;
    }

    @Override
    public String getPic() {
        return null;
    }

    @Override
    public int getSubscribeid() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getTitle() {
        if (mediaInfo == null) return null;
        return mediaInfo.title;
    }

    @Override
    public String getUrl() {
        if (mediaInfo == null) return null;
        return mediaInfo.pageUrl;
    }

    /**
     * Non-static inner class; getMediaInfo returns this object itself, so changes made through it
     * are seen by the other media getters.
     */
    public class MediaInfoBean {

        public String contentId;
        public String pageUrl;
        public int contentType;
        public String plid;
        public String mid;
        public String title;
    }

    public class ImageListBean {

        public int width;
        public int height;
        public String imgUrl;
    }
}
