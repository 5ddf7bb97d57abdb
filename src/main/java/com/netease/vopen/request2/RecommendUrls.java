/*
 * Builds recommendation feed URLs and adds userId only when a non-empty user is given, so
 * anonymous requests leave it out.
 */
package com.netease.vopen.request2;

import android.text.TextUtils;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class RecommendUrls {

    /**
     * The resource-type filter is a fixed comma-separated list, and the cursor is passed as given.
     */
    public static String buildRecommendListUrl(String cursor, String user) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("rtypes", "2,3,4,5,6,8,9,10,11,12");
        if (!TextUtils.isEmpty(user)) {
            params.put("userId", user);
        }
        return StringUtils.buildUrl(ApiUrls.RECOMMEND_LIST_URL, params);
    }

    /**
     * With an empty or null user, the URL carries no parameters.
     */
    public static String buildRecommendUserUrl(String user) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(user)) {
            params.put("userId", user);
        }
        return StringUtils.buildUrl(ApiUrls.RECOMMEND_USER_LIST_URL, params);
    }
}
