/*
 * Holds the parsed detail answer for one short video. sub is the publisher with the user's
 * subscription flag. video carries the title, description, like and comment counts, the user's
 * vote and store flags, and the share picture and page links. Fields are read only through
 * getters, and the setters change this in-memory copy alone; nothing here sends a change to the
 * server.
 */
package com.netease.vopen.shortvideo.beans;

/**
 * A short video's detail (the sv detail endpoint's data): its publisher and the video with the
 * user's vote and store flags and its counts.
 */
public class ShortVideoInfo {

    private SubBean sub;
    private VideoBean video;

    public SubBean getSub() {
        return sub;
    }

    public VideoBean getVideo() {
        return video;
    }

    public static class SubBean {
        private int id;
        private String name;
        private String avatar;
        private boolean subscribeFlag;

        /**
         * Returns the numeric id as text, so 42 becomes "42". An answer without an id gives "0",
         * because an unset int field stays zero.
         */
        public String getSubscribeId() {
            return String.valueOf(id);
        }

        /**
         * Returns the same name as getName.
         */
        public String getSubscribeName() {
            return name;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isSubscribeFlag() {
            return subscribeFlag;
        }

        public void setSubscribeFlag(boolean subscribeFlag) {
            this.subscribeFlag = subscribeFlag;
        }
    }

    public static class VideoBean {
        private String mid;
        private String title;
        private String description;
        private int likeCount;
        private int commentCount;
        private boolean vote;
        private boolean storeFlag;
        private String sharePicUrl;
        private String pageUrl;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getLikeCount() {
            return likeCount;
        }

        /**
         * This and the other setters only update this object; the presenter's vote and store
         * requests do not touch it.
         */
        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        /**
         * Named with get rather than is; true means the user has voted for the video.
         */
        public boolean getVote() {
            return vote;
        }

        public void setVote(boolean vote) {
            this.vote = vote;
        }

        public boolean isStoreFlag() {
            return storeFlag;
        }

        public void setStoreFlag(boolean storeFlag) {
            this.storeFlag = storeFlag;
        }

        public String getSharePicUrl() {
            return sharePicUrl;
        }

        public String getPageUrl() {
            return pageUrl;
        }
    }
}
