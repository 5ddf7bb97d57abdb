/*
 * Builds the signed request URL for analytics uploads. getRequestUrl appends a sign query
 * parameter to the fixed BI endpoint, and getSign computes that value by hashing the JSON text
 * joined to the operation code. Null or empty JSON makes both methods return null.
 */
package com.netease.vopen.analytics;

import android.text.TextUtils;

import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.util.hash.HashUtils;
import com.netease.vopen.crash.Logger;

public class BiRequestUtil {

    private static final String POST_TAG = "BiRequestUtil";

    public static String getRequestUrl(String jsonString, int operation) {
        Logger.d(POST_TAG, "getRequestUrl");
        String requestUrl = null;
        if (TextUtils.isEmpty(jsonString)) {
            return requestUrl;
        }
        Logger.d(POST_TAG, "postJson: " + jsonString);
        Logger.d(POST_TAG, "operation: " + operation);
        StringBuffer sb = new StringBuffer().append(ApiUrls.URL_BI_REQUEST);
        // Only the signature goes into the query string; the JSON text itself is not added to the
        // URL.
        sb.append("?").append("sign=").append(getSign(jsonString, operation));
        requestUrl = sb.toString();
        Logger.d(POST_TAG, "requestUrl: " + requestUrl);
        return requestUrl;
    }

    private static String getSign(String jsonString, int operation) {
        Logger.d(POST_TAG, "getSign");
        String sign = null;
        if (TextUtils.isEmpty(jsonString)) {
            return sign;
        }
        // The hashed input is the JSON, then "##", then the operation number, so JSON "{}" with
        // operation 3 hashes "{}##3".
        StringBuffer sb = new StringBuffer().append(jsonString).append("##").append(operation);
        sign = HashUtils.hash(sb.toString());
        Logger.d(POST_TAG, "sign: " + sign);
        return sign;
    }

}
