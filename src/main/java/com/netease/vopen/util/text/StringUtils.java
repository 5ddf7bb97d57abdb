package com.netease.vopen.util.text;

import android.content.Context;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;
import java.util.Map;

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

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Length as Weibo counts it: two ASCII characters make one, other characters one each (rounded up). */
    public static int calculateWeiboLength(CharSequence text) {
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            halves += text.charAt(i) < 128 ? 1 : 2;
        }
        return (halves + 1) / 2;
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Counts as shown on screen (10000 and more in units of ten thousand), as TextUtil.formatCount. */
    public static String formatCount(int count) {
        return TextUtil.formatCount(count);
    }

    public static String formatCount(long count) {
        return TextUtil.formatCountLong(count);
    }

    /** The count as formatCount shows it (the older screens' name). */
    public static String format(int count) {
        return formatCount(count);
    }

    /** At most max characters of s ("" for null), as TextUtil.truncate. */
    public static String truncate(String s, int max) {
        return TextUtil.truncate(s, max);
    }

    /** Bytes as text (2.0 MB), as StorageUtils.formatSize. */
    public static String formatSize(long bytes) {
        return com.netease.vopen.util.storage.StorageUtils.formatSize(bytes);
    }

    public static String formatDecimal(double value) {
        return TextUtil.formatDecimal(value);
    }

    /** A price or amount in yuan, formatted as formatDecimal. */
    public static String formatPrice(double value) {
        return formatDecimal(value);
    }

    public static String formatFloat(double value) {
        return formatDecimal(value);
    }

    /** The url with the params appended as query parameters (UrlUtils.appendParams). */
    public static String buildUrl(String url, Map<String, String> params) {
        return UrlUtils.appendParams(url, params);
    }

    public static String appendParams(String url, Map<String, String> params) {
        return UrlUtils.appendParams(url, params);
    }

    /** A value as sent in a request's params: Base64 of its UTF-8 bytes, as the ad SDK's CommonUtils.encode; null gives "". */
    public static String encode(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** A name as shown (normalize). */
    public static String formatName(String name) {
        return normalize(name);
    }

    /** The text with its ## keyword marks shown highlighted, as TextUtil.highlightKeywords. */
    public static SpannableString formatText(Context context, String text) {
        return TextUtil.highlightKeywords(context, text);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isEmailAddress(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** Whether text is a colour Color.parseColor accepts, e.g. "#FF8800". */
    public static boolean isColor(String text) {
        try {
            android.graphics.Color.parseColor(text);
            return true;
        } catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }
}
