package com.netease.vopen.util.text;

import android.net.Uri;

import java.util.Map;

/**
 * 拼接 url 参数
 */
public class UrlUtils {

    /**
     * Appends each non-null key/value pair as an encoded query parameter, after any the url
     * already has.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
