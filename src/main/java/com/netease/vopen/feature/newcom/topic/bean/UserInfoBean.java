/*
 * Holds one user as a topic shows it, either its owner or a row of its ranking; all five fields,
 * including the id, like count and rank, are strings, so callers format or compare them as text.
 * It is Serializable so it can travel inside a serialized TopicBasicInfo.
 */
package com.netease.vopen.feature.newcom.topic.bean;

import java.io.Serializable;

/**
 * A user as a topic shows it: owner of a topic or a row of its ranking.
 */
public class UserInfoBean implements Serializable {

    private String userId;
    private String userName;
    private String avatar;
    private String likeCount;
    private String rank;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
