/*
 * Builds the user URL with the given userId as its only query parameter.
 */
package com.netease.vopen.request2;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UserUrls {

    public static String buildUserUrl(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return StringUtils.buildUrl(ApiUrls.USER_URL, params);
    }

}
