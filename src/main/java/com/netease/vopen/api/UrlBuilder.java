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
}
