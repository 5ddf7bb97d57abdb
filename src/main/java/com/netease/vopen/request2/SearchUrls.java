/*
 * Builds search and playlist URLs. Each call fills a fresh map and passes it with an ApiUrls
 * address to StringUtils.buildUrl.
 */
package com.netease.vopen.request2;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchUrls {

    public static String buildSearchListUrl(String cursor, int userId, int storeType) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        // The search is limited to the fixed types list and pages by the given cursor.
        params.put("types", "1,3");
        params.put("storeType", userId + "");
        params.put("pagesize", String.valueOf(storeType));
        return StringUtils.buildUrl(ApiUrls.SEARCH_LIST, params);
    }


    /**
     * The playlist id is sent as plid_type, with storeType as decimal text.
     */
    public static String buildPlaylistUrl(String plId, int storeType) {
        Map<String, String> params = new HashMap<>();
        params.put("plid_type", plId);
        params.put("storeType", String.valueOf(storeType));
        return StringUtils.buildUrl(ApiUrls.PL_LIST_URL, params);
    }
}
