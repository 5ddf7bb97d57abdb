/*
 * Builds the subscription list URL from a cursor and two more query values, passed to
 * StringUtils.buildUrl.
 */
package com.netease.vopen.request2;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SubscribeUrls {

    public static String buildSubscribeListUrl(String cursor, int storeType, String types) {
        Map<String, String> params = new HashMap<>();
        // The cursor is passed through unchanged, for paging.
        params.put("cursor", cursor);
        params.put("pagesize", String.valueOf(storeType));
        params.put("userId", types);
        return StringUtils.buildUrl(ApiUrls.SUBSCRIBE_LIST, params);
    }

}
