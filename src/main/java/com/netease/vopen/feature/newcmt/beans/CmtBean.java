/*
 * Holds one comment as parsed from the server: author, text, time, reply and vote counts, pictures
 * and a list of replies, plus an expand flag kept only for display. It is Serializable, and
 * because expand is transient it comes back false after deserialization. getReplyList creates its
 * list on first access, so callers may add to it directly. getImageList, by contrast, can still
 * return null.
 */
package com.netease.vopen.feature.newcmt.beans;

import com.netease.vopen.beans.UserExtInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One comment of a comment list (/open/mob/comment/list.do), with up to three of its replies.
 */
public class CmtBean implements Serializable {

    private int id;
    private String contentId;
    private String userId;
    private int userType;
    private String userName;
    private String userPhoto;
    private long dbCreateTime;
    private String content;
    private int replyCount;
    private int voteCount;
    /**
     * Like the other primitive fields, this stays at its default (false or 0) when the data leaves
     * it out.
     */
    private boolean isVote;
    private UserExtInfo userExtInfo;
    private List<ImageListBean> imageList;
    private List<CmtDetailListBean> replyList;
    /** UI state: the content is shown in full. */
    private transient boolean expand;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public long getDbCreateTime() {
        return dbCreateTime;
    }

    public void setDbCreateTime(long dbCreateTime) {
        this.dbCreateTime = dbCreateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Adding to getReplyList does not change replyCount; callers have to keep the two in step
     * themselves.
     */
    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isIsVote() {
        return isVote;
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
    }

    public UserExtInfo getUserExtInfo() {
        return userExtInfo;
    }

    public void setUserExtInfo(UserExtInfo userExtInfo) {
        this.userExtInfo = userExtInfo;
    }

    /**
     * May return null when no pictures were sent; unlike getReplyList, nothing is created here.
     */
    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageListBean> imageList) {
        this.imageList = imageList;
    }

    /** Never null, so a reply can be added to a comment that came without any. */
    public List<CmtDetailListBean> getReplyList() {
        // The new list is stored in the field, so later calls return the same instance and
        // additions persist in the bean.
        if (replyList == null) {
            replyList = new ArrayList<>();
        }
        return replyList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * One picture attached to a comment: its address and its width and height as sent, both 0 when
     * missing.
     */
    public static class ImageListBean implements Serializable {
        private int width;
        private int height;
        private String imgUrl;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
