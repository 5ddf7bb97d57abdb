package com.netease.vopen.util.text;

public class StringUtils {

    /**
     * Server text as stored: null and the literal "null" become "", other text is trimmed.
     */
    public static String normalize(String text) {
        if (text == null || "null".equals(text)) {
            return "";
        }
        return text.trim();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
