/*
 * Builds the signed data-sync request URL for a JSON body. getRequestUrl asks getSign to hash the
 * body joined with the operation code, then appends that hash as the sign query parameter to
 * ApiEndpoints.dataSyncUrl. Each step is logged through UiLog.
 */
package com.netease.vopen.bi.request;

import android.text.TextUtils;

import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.hash.HashUtils;

public class BiRequestUtil {

    public static String getRequestUrl(String postJson, int operation) {
        UiLog.logInfo("BiRequestUtil", "getRequestUrl");
        // Null or empty JSON returns null before any signing, so no URL is built.
        if (TextUtils.isEmpty(postJson)) return null;
        UiLog.logInfo("BiRequestUtil", "postJson: " + postJson);
        UiLog.logInfo("BiRequestUtil", "operation: " + operation);
        String sign = getSign(postJson, operation);

        StringBuffer sb = new StringBuffer();
        sb.append(ApiEndpoints.dataSyncUrl).append("?");
        sb.append("sign=").append(sign);
        String requestUrl = sb.toString();
        UiLog.logInfo("BiRequestUtil", "requestUrl: " + requestUrl);
        return requestUrl;
    }

    private static String getSign(String postJson, int operation) {
        UiLog.logInfo("BiRequestUtil", "getSign");
        // getSign keeps its own guard, so it also returns null for empty input when called alone.
        if (TextUtils.isEmpty(postJson)) return null;
        StringBuffer sb = new StringBuffer();
        // Example: body {"a":1} with operation 3 is hashed as {"a":1}##3, so the same body signs
        // differently per operation.
        sb.append(postJson).append("##").append(operation);
        String sign = HashUtils.hash(sb.toString());
        UiLog.logInfo("BiRequestUtil", "sign: " + sign);
        return sign;
    }
}
