/*
 * Builds content-API request URLs. Each method puts its arguments, as strings, into a fresh map
 * and passes that map with an ApiUrls base address to StringUtils.buildUrl. The methods keep no
 * state and do not depend on each other. Int ids become decimal strings, so id 42 is sent as "42".
 */
package com.netease.vopen.request2;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ContentApiUrls {


    public static String buildQueryTypesUrl() {
        String queryType = "1,2,3";
        Map<String, String> params = new HashMap<>();
        params.put("queryType", queryType);
        return StringUtils.buildUrl(ApiUrls.QUERY_TYPES_URL, params);
    }

    /**
     * Sends the same fixed queryType list as buildQueryTypesUrl; only the base address differs.
     */
    public static String buildAllQueryTypesUrl() {
        String queryType = "1,2,3";
        Map<String, String> params = new HashMap<>();
        params.put("queryType", queryType);
        return StringUtils.buildUrl(ApiUrls.ALL_QUERY_TYPES_URL, params);
    }

    public static String buildDetailUrl(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        return StringUtils.buildUrl(ApiUrls.PL_DETAIL_URL, params);
    }

    public static String buildSubjectUrl(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        return StringUtils.buildUrl(ApiUrls.SUBJECT_URL, params);
    }

    /**
     * pageSize and order are appended to an empty string, which gives the same decimal text as
     * String.valueOf. order is sent under the key sort and types under the key type.
     */
    public static String buildContentListUrl(int contentId, String cursor, int pageSize, int order, String types) {
        Map<String, String> params = new HashMap<>();
        params.put("contentId", String.valueOf(contentId));
        params.put("cursor", cursor);
        params.put("pagesize", pageSize + "");
        params.put("sort", order + "");
        params.put("type", types);
        return StringUtils.buildUrl(ApiUrls.LET_LIST_URL, params);
    }

    /**
     * The argument is sent under the key classBreakId.
     */
    public static String buildClassBreakUrl(int contentId) {
        Map<String, String> params = new HashMap<>();
        params.put("classBreakId", String.valueOf(contentId));
        return StringUtils.buildUrl(ApiUrls.LET_CLASS_BREAK_URL, params);
    }

    public static String buildInfoUrl(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        return StringUtils.buildUrl(ApiUrls.INFO_URL, params);
    }

    /**
     * Cursor paging: the cursor string is passed through unchanged, with the page size added as
     * text.
     */
    public static String buildCursorListUrl(int id, String cursor, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        params.put("cursor", cursor);
        params.put("pagesize", pageSize + "");
        return StringUtils.buildUrl(ApiUrls.CURSOR_LIST_URL, params);
    }

    /**
     * userType is sent under the key type, next to typeId.
     */
    public static String buildTypeUrl(int typeId, int userType) {
        Map<String, String> params = new HashMap<>();
        params.put("typeId", String.valueOf(typeId));
        params.put("type", String.valueOf(userType));
        return StringUtils.buildUrl(ApiUrls.TC_TYPE_COUNT_URL, params);
    }
}
