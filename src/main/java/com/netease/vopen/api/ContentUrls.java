package com.netease.vopen.api;

import com.netease.vopen.config.ApiEndpoints;

/**
 * Addresses of class-break content: the vote detail, extra info (more.do) and detail web page of one item, and
 * the picture a share shows when the content has none.
 */
public class ContentUrls {

    public static String getDefaultImageUrl() {
        // next to the ask-share page on the same host: /mob/static/classbreak/share_default.png
        String page = ApiEndpoints.classBreakAskShareUrl;
        return page.substring(0, page.lastIndexOf('/') + 1) + "share_default.png";
    }

    public static String getVoteDetailUrl(int id) {
        return ApiEndpoints.classBreakVoteDetailUrl + "?id=" + id;
    }

    public static String getExtraInfoUrl(int id) {
        return ApiEndpoints.classBreakMoreUrl + "?id=" + id;
    }

    public static String getDetailUrl(int id) {
        return ApiEndpoints.classBreakH5DetailUrl + "?id=" + id;
    }

    /** One talk (a class-break comment) with its text, picture and author. */
    public static String getTalkInfoUrl(int id) {
        return ApiEndpoints.classBreakCommentDetailUrl + "?commentId=" + id;
    }

    /** A page of replies to a talk; an empty cursor asks for the first page. */
    public static String getReplyListUrl(int commentId, String cursor, int pageSize) {
        return ApiEndpoints.classBreakReplyListUrl + "?commentId=" + commentId + "&cursor=" + cursor + "&pageSize=" + pageSize;
    }
}
