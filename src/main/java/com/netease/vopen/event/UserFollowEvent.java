/*
 * Holds a user's follow change keyed by user id.
 */
package com.netease.vopen.event;

/**
 * 关注用户状态变化事件
 */
public class UserFollowEvent {
    public int state;
    public String userId;
    public int followStatus;

    public UserFollowEvent(int state, String userId) {
        this.state = state;
        // followStatus copies state, so both fields start equal.
        this.followStatus = state;
        this.userId = userId;
    }
}
