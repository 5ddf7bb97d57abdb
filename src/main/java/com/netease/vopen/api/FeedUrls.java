package com.netease.vopen.api;

import com.netease.vopen.config.ApiEndpoints;

/**
 * Addresses of a user's followee count (profile) and follower count (personal center); a null user id asks for
 * the logged-in user's own count.
 */
public class FeedUrls {

    public static String getUserProfileUrl(String userId) {
        return withUser(ApiEndpoints.myFollowCountUrl, userId);
    }

    public static String getUserCenterUrl(String userId) {
        return withUser(ApiEndpoints.myFollowCountUrl.replace("myFollowCount.do", "myFansCount.do"), userId);
    }

    private static String withUser(String url, String userId) {
        return userId == null ? url : url + "?userId=" + userId;
    }
}
