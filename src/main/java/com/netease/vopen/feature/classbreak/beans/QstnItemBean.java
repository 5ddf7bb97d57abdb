/*
 * Holds one item of the community/class-break feed: a question with its asker, topics, images and
 * counters. The vote flag, like count and answer count have setters so the list can update an item
 * in place. A transient collapsed flag holds the item's expanded state for the UI only.
 */
package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One item of the community/class-break feed: a question (type) with its asker, topics,
 * images and the viewer's follow/vote state.
 */
public class QstnItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public String title;
    public String description;
    public String userId;
    public String userName;
    public String userAvatar;
    public int userType;
    public long dbCreateTime;
    public int answerCount;
    public int likeCount;
    public int isFollow;
    public int isVote;
    public int isTop;
    public int communityItemType;
    public String contentId;
    public List<TopicBean> topics;
    public List<ImageBean> imageBeans;
    /**
     * Starts true for a newly constructed item. Because it is transient, Java serialization does
     * not write it, and deserialization does not run this initializer, so a deserialized item
     * reads false.
     */
    private transient boolean collapsed = true;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getUserType() {
        return userType;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Only an isVote of exactly 1 counts as voted.
     */
    public boolean isVote() {
        return isVote == 1;
    }

    public int getCommunityItemType() {
        return communityItemType;
    }

    public List<ImageBean> getImageBeans() {
        return imageBeans;
    }

    public String getContentId() {
        return contentId;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public List<TopicBean> getTopics() {
        return topics;
    }

    /** The first image's address, or null when the item has no image. */
    public String getImageUrl() {
        // For example, images [a, b] give a's address, while a null or empty list gives null
        // rather than throwing.
        return imageBeans == null || imageBeans.isEmpty() ? null : imageBeans.get(0).getImgUrl();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
