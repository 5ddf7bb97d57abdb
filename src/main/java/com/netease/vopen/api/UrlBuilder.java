package com.netease.vopen.api;

import android.net.Uri;

import com.netease.vopen.config.ApiEndpoints;

/**
 * Addresses the older list pages build from their filters.
 */
public class UrlBuilder {

    /**
     * One page of a content list filtered by category, subject, channel and keyword, in the given
     * sort; an empty cursor asks for the first page.
     */
    public static String getContentListUrl(int categoryId, int subjectId, int channelId, String keyword,
                                           int sortFlag, String cursor, int pageSize) {
        return ApiEndpoints.contentListUrl
                + "?categoryId=" + categoryId
                + "&subjectId=" + subjectId
                + "&channelId=" + channelId
                + "&keyword=" + Uri.encode(keyword == null ? "" : keyword)
                + "&sortFlag=" + sortFlag
                + "&cursor=" + Uri.encode(cursor == null ? "" : cursor)
                + "&pagesize=" + pageSize;
    }

    /** The older favourites list (courses with their stored videos), beside the newer newstorelist.do. */
    static final String FAVORITE_LIST_URL = ApiEndpoints.storeListUrl.replace("/newstorelist.do", "/storelist.do");

    /** One page of the user's favourites from cursor on (an empty cursor asks for the first). */
    public static String getFavoriteListUrl(String cursor, int pageSize) {
        return FAVORITE_LIST_URL + "?cursor=" + Uri.encode(cursor == null ? "" : cursor) + "&pagesize=" + pageSize;
    }

    /** Hands the phone's favourites (playJson: the url-encoded JSON list of plid and storeTime) to the account. */
    public static String getFavoriteSyncUrl(String playJson, int storeType) {
        return ApiEndpoints.syncStoreUrl + "?playJson=" + playJson + "&storeType=" + storeType;
    }

    /** Deletes the favourites of the comma-separated ids. */
    public static String getFavoriteDeleteUrl(String ids, int storeType) {
        return ApiEndpoints.deleteStoreUrl + "?plids_types=" + Uri.encode(ids) + "&storeType=" + storeType;
    }

    /**
     * The home page's banners of one page type.
     */
    public static String buildBannerUrl(int type) {
        return ApiEndpoints.homePageBannerListUrl + "?type=" + type;
    }

    /**
     * The study plan items to remind of on the home page.
     */
    public static String buildPlanUrl(int type) {
        return ApiEndpoints.planHomeRemindUrl + "?type=" + type;
    }

    /**
     * The user's daily sign-in state.
     */
    public static String buildSignInStatusUrl(String type) {
        return ApiEndpoints.dailySignInfoUrl + "?type=" + type;
    }

    /**
     * The sign-in page of one sign-in activity.
     */
    public static String buildSignInUrl(String id, String type, String activityId) {
        return ApiEndpoints.signInUrl + "?id=" + Uri.encode(id) + "&type=" + type
                + "&activityId=" + Uri.encode(activityId);
    }
}
