package com.netease.mint.platform.statistics;

import com.netease.mint.platform.data.bean.common.User;
import com.netease.mint.platform.utils.EventStatistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts follows and unfollows of users, in the SDK's event log.
 */
public final class FollowStatistics {

    private FollowStatistics() {
    }

    public static void follow(String userId) {
        log("follow", userId);
    }

    public static void unfollow(String userId) {
        log("unfollow", userId);
    }

    public static void recordFollow(User user) {
        if (user != null) {
            follow(user.getUserId());
        }
    }

    /** The viewer left the room of the anchor user. */
    public static void recordLeave(User user) {
        if (user != null) {
            log("leave", user.getUserId());
        }
    }

    private static void log(String eventId, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        EventStatistics.logEvent(eventId, params);
    }
}
