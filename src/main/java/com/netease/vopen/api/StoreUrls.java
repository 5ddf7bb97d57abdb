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

    /**
     * Adds one favourite: plidType is the id and its kind ("A1_3"), storeType 1 a set, 2 a single item
     * (the parameters that ApiUrls.CANCEL_STORE_URL takes back).
     */
    public static String buildStoreUrl(String plidType, int storeType) {
        return ApiEndpoints.addStoreUrl + "?plids_types=" + plidType + "&storeType=" + storeType;
    }
}
