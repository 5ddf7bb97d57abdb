/*
 * Holds one reply under a question with its author, text, images and counters. The vote flag and
 * the vote and reply counts have setters, so a screen can update them in place after a vote or a
 * reply; the other fields are only read after parsing.
 */
package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A reply under a question.
 */
public class CommentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;

    public String userId;
    public String userName;
    public String userPhoto;
    public long dbCreateTime;
    public String content;
    public int voteCount;
    public boolean isVote;
    public int replyCount;
    /**
     * May be null when the server sends no images; getImageList returns it as is, with no
     * empty-list fallback.
     */
    public List<ImageListBean> imageList;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public long getDbCreateTime() {
        return dbCreateTime;
    }

    public String getContent() {
        return content;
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

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    /** An image of the reply. */
    public static class ImageListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Same shape as BaseImageBean's address and size, but it is only serializable and has no
         * Parcelable support.
         */
        public String imgUrl;
        public int width;
        public int height;

        public String getImgUrl() {
            return imgUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
