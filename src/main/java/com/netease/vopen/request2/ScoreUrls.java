/*
 * Builds ranking and score URLs through StringUtils.buildUrl. The rank builders share RANKLIST_URL
 * and differ only in their fixed rtypes list. The score builders share SCORE_URL.
 */
package com.netease.vopen.request2;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ScoreUrls {


    /**
     * The uid is sent as the position parameter, next to a fixed list of resource types.
     */
    public static String buildRankListUrl(int uid) {
        Map<String, String> params = new HashMap<>();
        params.put("rtypes", "2,3,4,5,6,8,9,10,11,12,20,88,100,120");
        params.put("position", String.valueOf(uid));
        return StringUtils.buildUrl(ApiUrls.RANKLIST_URL, params);
    }

    public static String buildScoreUrl(String username, String needTime, String careerName) {
        Map<String, String> params = new HashMap<>();
        params.put("proScore", username);
        params.put("subScore", needTime);
        params.put("mySubScore", careerName);
        return StringUtils.buildUrl(ApiUrls.SCORE_URL, params);
    }

    /**
     * The reminder counts since the last reads: the buildScoreUrl keys plus friendTrendScore.
     */
    public static String getSubmitScoreUrl(String proScore, String subScore, String mySubScore, String friendTrendScore) {
        Map<String, String> params = new HashMap<>();
        params.put("proScore", proScore);
        params.put("subScore", subScore);
        params.put("mySubScore", mySubScore);
        params.put("friendTrendScore", friendTrendScore);
        return StringUtils.buildUrl(ApiUrls.SCORE_URL, params);
    }

    /**
     * Sends the type as decimal text; for example, 3 becomes "3".
     */
    public static String buildTypeRankUrl(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        return StringUtils.buildUrl(ApiUrls.TYPE_RANK, params);
    }

    /**
     * Works like buildRankListUrl, but the rtypes list holds only 13.
     */
    public static String buildRank13Url(int uid) {
        Map<String, String> params = new HashMap<>();
        params.put("rtypes", "13");
        params.put("position", String.valueOf(uid));
        return StringUtils.buildUrl(ApiUrls.RANKLIST_URL, params);
    }

}
