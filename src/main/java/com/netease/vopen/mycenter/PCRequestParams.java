/*
 * Builds request URLs and parameter maps for timeline paging, dynamics lookups and posting. Both
 * cursor URLs ask for pages of 20 and pass the caller's cursor. The post builder derives a numeric
 * type from whether text and images are present.
 */
package com.netease.vopen.mycenter;

import android.text.TextUtils;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.mycenter.m.TimeLineItem;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCRequestParams {

    /**
     * Page size is fixed at 20; the cursor is passed as given, so callers supply whatever marks
     * the page to load next.
     */
    public static String buildCursorUrl(String cursor) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pagesize", 20 + "");
        params.put("cursor", cursor);
        String url = ApiUrls.TIMELINE_URL;
        return StringUtils.buildUrl(url, params);
    }

    public static String buildUserCursorUrl(String userId, String cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", String.valueOf(20));
        params.put("cursor", cursor);
        // An empty or null userId leaves the parameter out entirely rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        String url = ApiUrls.USER_TIMELINE_URL;
        return StringUtils.buildUrl(url, params);
    }

    public static HashMap<String, String> buildDynamicsParams(String tagId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicsId", tagId);
        return params;
    }

    public static HashMap<String, String> buildPostParams(String content, List<TimeLineItem.UserPhoto> imgUrls) {

        // post type depends on which of text and images are present
        int type = 4;
        String imgUrl = "";
        if (imgUrls != null && imgUrls.size() > 0) {
            // Images are sent as one JSON string of the UserPhoto list; a null or empty list
            // leaves imgUrl empty, so no imgUrls key is added.
            imgUrl = GsonHolder.getGson().toJson(imgUrls);
        }
        // Text only gives 4, images only gives 3, both gives 2; with neither, type stays 4 and the
        // map holds only "type".
        if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(imgUrl)) {
            type = 4;
        } else if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(imgUrl)) {
            type = 3;
        } else if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(imgUrl)) {
            type = 2;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            params.put("imgUrls", imgUrl);
        }

        return params;
    }
}
