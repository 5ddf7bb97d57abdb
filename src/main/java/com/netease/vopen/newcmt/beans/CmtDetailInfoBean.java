/*
 * The head comment of a comment detail page, exposed through ICmtDetail and, by extension,
 * IActionBean. The comment's own fields are returned directly. Media values such as title, type,
 * ids and URL come from mediaInfo and become null or 0 when it is absent. replyCount backs both
 * getCmtCount and getAllCmtCount, so setAllCmtCount also changes what getCmtCount returns. The
 * IActionBean getters that have no backing field return constant values.
 */
package com.netease.vopen.newcmt.beans;

import android.text.TextUtils;

import java.util.List;

public class CmtDetailInfoBean implements ICmtDetail {

    public int id;
    public String userId;
    public String userPhoto;
    public String userName;
    public String content;
    public long dbCreateTime;
    public long dbUpdateTime;
    public int status;
    public int userType;
    public int voteCount;
    public boolean isVote;
    public int replyCount;
    public List<ImageListBean> imageList;
    public MediaInfoBean mediaInfo;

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
        return userPhoto;
    }

    @Override
    public String getNickName() {
        return userName;
    }

    @Override
    public long getCmtTime() {
        // Uses the creation time; dbUpdateTime is not read by any getter.
        return dbCreateTime;
    }

    @Override
    public String getCmtContent() {
        return content;
    }

    @Override
    public String getCmtPic() {
        // Only the first image is used, and the result is null for a null or empty list.
        return imageList != null && imageList.size() > 0 ? imageList.get(0).imgUrl : null;
    }

    @Override
    public String getCmtDetailTitle() {
        return mediaInfo != null ? mediaInfo.title : null;
    }

    @Override
    public int getCmtDetailType() {
        // 0 when there is no mediaInfo. getType returns this same value.
        return mediaInfo != null ? mediaInfo.contentType : 0;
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
    public int getAllCmtCount() {
        return replyCount;
    }

    @Override
    public void setAllCmtCount(int allCount) {
        // Writes the same field that getCmtCount reads.
        replyCount = allCount;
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
     * Image entry; width and height are ints here.
     */
    public class ImageListBean {

        public String imgUrl;
        public int width;
        public int height;
    }

    /**
     * Describes the commented item. title feeds both getCmtDetailTitle and getTitle.
     */
    public class MediaInfoBean {
        public String title;
        public String pageUrl;
        public int contentType;
        public String mid;
        public String contentId;
        public String plid;
    }

    @Override
    public int getSubscribeid() {
        // Always 0.
        return 0;
    }

    @Override
    public int getType() {
        return getCmtDetailType();
    }

    @Override
    public String getContentId() {
        // Prefers mid and falls back to contentId when mid is null or empty, so mid "" with
        // contentId "c1" gives "c1". The result is null without mediaInfo.
        return mediaInfo!=null?TextUtils.isEmpty(mediaInfo.mid)?mediaInfo.contentId:mediaInfo.mid:null;
    }

    @Override
    public String getPid() {
        return mediaInfo==null?null:mediaInfo.plid;
    }

    @Override
    public String getUrl() {
        return mediaInfo==null?null:mediaInfo.pageUrl;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getPic() {
        return null;
    }

    @Override
    public String getTitle() {
        return mediaInfo==null?null:mediaInfo.title;
    }

    @Override
    public String getColumn() {
        return null;
    }

    @Override
    public String getKeyWord() {
        // Returns an empty string, while the neighbouring unbacked getters return null.
        return "";
    }
}
