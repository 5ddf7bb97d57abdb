/*
 * Holds the follow state, topics and like, follow and share counts of an item. The fields are
 * public, and the accessors read or write them directly.
 */
package com.netease.vopen.beans;

import java.util.List;

/**
 *
 * 关注课程相关/附加信息
 */

public class BreakExtraInfo {
    public boolean isFollow;
    public List<TopicBean> topicList;
    /** 1 when the user has liked it, else 0 */
    public int isVote;
    public int likeCount;
    public int followCount;
    public int shareCount;

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    /**
     * Only the value 1 counts as voted; 0, 2 or any other value returns false.
     */
    public boolean isVote() {
        return isVote == 1;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * The share count has no setter, so it is changed through the public field.
     */
    public int getShareCount() {
        return shareCount;
    }


    /**
     * Static nested, so it can be built without a BreakExtraInfo instance.
     */
    public static class TopicBean {
        public int id;
        public int topicId;
        public String topicName;
        public int classBearkId;
    }

}
