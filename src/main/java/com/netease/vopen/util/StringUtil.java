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

    /** The JSON object as text; "" when there is none. */
    public static String JsonToString(JSONObject obj) {
        return obj == null ? "" : obj.toString();
    }

    /** "第N课 观看至 mm:ss" (or "已看完" once position reaches the length); times in ms. */
    public static String translatePlayRecord(String sectionid, int position, int length) {
        if (position >= length) {
            return "第" + sectionid + "课 已看完";
        }
        int s = position / 1000;
        return String.format(java.util.Locale.US, "第%s课 观看至 %02d:%02d", sectionid, s / 60, s % 60);
    }
}
