package com.netease.vopen.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text checks of the first-generation screens.
 */
public class StringUtil {

    /** True when the text is set and not empty. */
    public static boolean checkStr(String str) {
        return str != null && str.length() > 0;
    }

    /** The text as a JSON object; null when it is not one. */
    public static JSONObject StringToJson(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }

    /** True when the object (a list or JSON array the screens read) is set. */
    public static boolean checkObj(Object obj) {
        return obj != null;
    }
}
