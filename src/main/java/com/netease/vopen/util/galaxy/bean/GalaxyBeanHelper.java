package com.netease.vopen.util.galaxy.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the fields that GalaxyBean.setSubColumnJson put into a sub_column JSON text.
 */
public class GalaxyBeanHelper {

    /**
     * The value under key, or "" when the text is empty, not JSON or has no such key.
     */
    public static String getSubColumnField(String subColumn, String key) {
        if (TextUtils.isEmpty(subColumn)) {
            return "";
        }
        try {
            return new JSONObject(subColumn).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
