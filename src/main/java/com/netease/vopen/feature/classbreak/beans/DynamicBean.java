/*
 * Summarises followed users' activity (number of people, number of their updates, avatar list,
 * score) together with a local watched flag, and reduces these to one of three display states. It
 * is Serializable with a fixed serialVersionUID.
 */
package com.netease.vopen.feature.classbreak.beans;

import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public enum DynamicState {
        STATE_NO_FRIENDS, //无关注人
        STATE_NO_DYNAMICS, // 关注人无动态
        STATE_HAS_DYNAMICS, // 关注人有动态
    }

    public String friendTrendScore; //动态分数
    public long numOfFriendsTrends; // 关注人动态数
    public List<String> imgsOfFriends; // 关注人动态头像
    public long numOfFriends; // 关注人数

    public boolean hasWatched;

    /**
     * hasWatched starts false, so a fresh bean shows updates until it is marked watched.
     */
    public DynamicBean() {
        hasWatched = false;
    }

    /**
     * Any nonzero count, even a negative one, counts as having friends.
     */
    public boolean hasFriends() {
        return numOfFriends != 0;
    }

    /**
     * The checks run in order: no friends overrides everything, then zero updates, then
     * hasWatched. For example, numOfFriends=3 and numOfFriendsTrends=5 give STATE_HAS_DYNAMICS,
     * but the same counts with hasWatched=true give STATE_NO_DYNAMICS.
     */
    public DynamicBean.DynamicState getDynamicState() {
        if (numOfFriends == 0) {
            return DynamicState.STATE_NO_FRIENDS;
        } else if (numOfFriendsTrends == 0) {
            return DynamicState.STATE_NO_DYNAMICS;
        }

        if (hasWatched) {
            return DynamicState.STATE_NO_DYNAMICS;
        }
        return DynamicState.STATE_HAS_DYNAMICS;
    }

    public String getFriendTrendScore() {
        return friendTrendScore;
    }

    public void setFriendTrendScore(String friendTrendScore) {
        this.friendTrendScore = friendTrendScore;
    }

    public long getNumOfFriendsTrends() {
        return numOfFriendsTrends;
    }

    public void setNumOfFriendsTrends(long numOfFriendsTrends) {
        this.numOfFriendsTrends = numOfFriendsTrends;
    }

    public long getNumOfFriends() {
        return numOfFriends;
    }

    public void setNumOfFriends(long numOfFriends) {
        this.numOfFriends = numOfFriends;
    }

    public List<String> getImgsOfFriends() {
        return imgsOfFriends;
    }

    public void setImgsOfFriends(List<String> imgsOfFriends) {
        this.imgsOfFriends = imgsOfFriends;
    }

    public boolean isHasWatched() {
        return hasWatched;
    }

    public void setHasWatched(boolean hasWatched) {
        this.hasWatched = hasWatched;
    }
}
