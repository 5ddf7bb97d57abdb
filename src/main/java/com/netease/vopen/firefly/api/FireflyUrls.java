/*
 * Builds request URLs for the firefly rank list, the record list and a record's detail. Each
 * method collects query parameters in a map and passes it to StringUtils.buildUrl with a fixed
 * base from ApiUrls. All methods are static and share no state.
 */
package com.netease.vopen.firefly.api;

import com.netease.vopen.cache.LoginConfig;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FireflyUrls {

	//获取萤火虫排行榜
    public static String getFireRankUrl(int rankType, String userId) {
        Map<String , String> params = new HashMap<String , String>();
        // userId goes into the map only for another user, so a null id or the id from LoginConfig
        // leaves it out.
        if(userId != null && !userId.equals(LoginConfig.getUserId())) {
            params.put("userId", userId);
        }
        params.put("type", String.valueOf(rankType));
        return StringUtils.buildUrl(ApiUrls.FIREFLY_RANK_URL, params);
    }
    
    //获取流萤明细列表
    public static String getRecordListUrl(String userId, int status) {
        Map<String , String> params = new HashMap<String , String>();
        if(userId != null && !userId.equals(LoginConfig.getUserId())) {
            params.put("userId", userId);
        }
        // A status of 0 adds no status entry; status 2 puts "2" under "status".
        if(status != 0) {
            params.put("status", String.valueOf(status));
        }
        return StringUtils.buildUrl(ApiUrls.FIREFLY_RECORD_LIST_URL, params);
    }

    //获取流萤明细详情
    public static String getRecordDetailUrl(int id) {
        Map<String , String> params = new HashMap<String , String>();
        params.put("id", String.valueOf(id));
        return StringUtils.buildUrl(ApiUrls.FIREFLY_RECORD_DETAIL_URL, params);
    }
}
