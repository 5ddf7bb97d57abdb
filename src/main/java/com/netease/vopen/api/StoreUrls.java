package com.netease.vopen.api;

import com.netease.vopen.config.ApiEndpoints;

/**
 * Address of one page of the user's favourites list of a type (2 = videos, else courses), from cursor on.
 */
public class StoreUrls {

    public static String getStoreListUrl(String cursor, int type, int pageSize) {
        return ApiEndpoints.storeListUrl + "?cursor=" + (cursor == null ? "" : cursor)
                + "&type=" + type + "&pageSize=" + pageSize;
    }
}
