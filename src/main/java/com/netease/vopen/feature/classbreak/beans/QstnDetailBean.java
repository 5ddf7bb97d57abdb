/*
 * Holds a question's detail as parsed from the server: its text, images, related topics, asker and
 * counters. Flags arrive as ints, and the boolean helpers isFollow and isVote treat only the value
 * 1 as true. The follow and vote flags and the follow and like counts have setters, so the page
 * can update its copy after the viewer acts without reloading.
 */
package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Function:提问详情bean: the question, its asker, images, related topics and the viewer's
 * follow/vote state (0/1).
 */
public class QstnDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String description;
    /**
     * imageUrl is a single address kept beside imageUrlNewList, and it is the only image field
     * with a setter.
     */
    private String imageUrl;
    private List<ImageBean> imageUrlNewList;
    private List<Integer> relateTopicIds;
    private List<String> relateTopics;
    private String userId;
    private String name;
    private String photo;
    private int userType;
    private long createTime;
    /**
     * isMyself has no boolean helper, so callers compare the raw int themselves.
     */
    private int isMyself;
    private int isFollow;
    private int isVote;
    private int followCount;
    private int likeCount;
    private int shareCount;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<ImageBean> getImageUrlNewList() {
        return imageUrlNewList;
    }

    public List<Integer> getRelateTopicIds() {
        return relateTopicIds;
    }

    public List<String> getRelateTopics() {
        return relateTopics;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getUserType() {
        return userType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getIsMyself() {
        return isMyself;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Only exactly 1 counts as followed; 0, 2 or any other value reads as not followed. For
     * example, setIsFollow(2) makes this return false.
     */
    public boolean isFollow() {
        return isFollow == 1;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    /**
     * Same rule as isFollow: only 1 counts as voted.
     */
    public boolean isVote() {
        return isVote == 1;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }
}
