/*
 * Static helpers for text shown in the UI: null-safe emptiness checks, literal replacement,
 * full-width and half-width conversion, query-string building, compact formatting of large counts,
 * and spans that mark keywords. The count formatters divide by one thousand or ten thousand and
 * pass the quotient to formatDecimalHalfUp, so that method's pattern decides the digits shown. The
 * highlight methods share one scan that pairs "##" markers, strips them, and places spans on the
 * stripped text. highlightKeywordsStripped first turns <em> tags into those markers.
 * hasInvalidChars and removeInvalidChars both rely on isValidXmlChar to detect and drop characters
 * outside its accepted ranges.
 */
package com.netease.vopen.util.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.netease.vopen.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * text utils
 */
public class TextUtil {

    /**
     * Null and zero length both count as empty; a string made only of spaces does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0 || s.equals("");
    }

    /**
     * Null or empty input returns at once; otherwise each fixed literal replacement runs in turn,
     * so every later step works on the output of the earlier ones.
     */
    public static String stripTags(String content) throws Exception {
        if (content != null && !content.equals("")) {
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");
            content = replaceLiteral(content, "", "");

            return content;
        } else {
            return "";
        }
    }

    /**
     * The regex parameter is matched as plain text through indexOf, not as a regular expression.
     */
    public static String replaceLiteral(String origin, String regex, String replacement) throws Exception {

        if (origin != null && !origin.equals("")) {
            int pos = origin.indexOf(regex);
            while (pos >= 0) {
                origin = origin.substring(0, pos) + replacement + origin.substring(pos + regex.length(), origin.length());
                // The next search starts after the inserted replacement, so text inside the
                // replacement is never matched again; replacing "a" with "aa" in "ab" gives "aab"
                // and stops.
                pos = origin.indexOf(regex, pos + replacement.length());
            }
            return origin;
        } else {
            return "";
        }
    }

    /**
     * 判空
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !"".equals(str);
    }

    /**
     * Converts printable ASCII characters and spaces to their full-width forms.
     */
    public static String toFullWidth(String input) {
        if (input == null) return input;
        StringBuilder output = new StringBuilder(input.length());
        char[] characters = input.toCharArray();
        for(int i = 0; i < characters.length; i++) {
            if(characters[i] == 32) {
                output.append('\u3000');
            } else if(characters[i] >= 33 && characters[i] <= 126) {
                // Adding 65248 shifts ASCII 33..126 onto U+FF01..U+FF5E; for example 'A' (65)
                // becomes 65313, the full-width A, while a space becomes U+3000 in the branch
                // above.
                output.append((char)(characters[i] + 65248));
            } else {
                output.append(characters[i]);
            }
        }
        return output.toString();
    }

    public static String toHalfWidth(String input) {
        StringBuilder output = null;
        if (input == null) return input;
        output = new StringBuilder(input.length());
        char[] characters = input.toCharArray();
        for (int i = 0; i < input.length(); i++) {
            // This is the inverse of toFullWidth: U+FF01..U+FF5E minus 65248 lands back on ASCII
            // 33..126, so 65313 becomes 'A'; all other characters are copied unchanged.
            if (characters[i] >= '\uff01' && characters[i] <= '\uff5e') {
                output.append((char) (characters[i] - 65248));
            } else if (characters[i] == '\u3000') {
                output.append(' ');
            } else {
                output.append(characters[i]);
            }
        }
        return output.toString();
    }

    /**
     * Helper function to check if a CharSequence is null or empty since calling
     * CharSequence.length() on a null object will throw a NullPointerException.
     *
     * @param cs a {@code CharSequence}
     *
     * @return true if the CharSequence is null or zero-length
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static String buildParamString(String url, Map<String, String> params) {
        StringBuilder strBuilder = new StringBuilder(url);
        boolean isFirst = true;
        // Pairs are appended in the map's iteration order with no URL encoding, and a pair with a
        // null key or value is dropped; url "a" with x=1, y=null, z=2 in insertion order gives
        // "a?x=1&z=2". params must not be null.
        for (String k : params.keySet()) {
            if (k == null || params.get(k) == null) {
                continue;
            }
            if (isFirst) {
                isFirst = false;
                strBuilder.append("?");
            } else {
                strBuilder.append("&");
            }
            strBuilder.append(k);
            strBuilder.append("=");
            strBuilder.append(params.get(k));
        }
        return strBuilder.toString();
    }

    public static String formatCount(int count) {
        return formatCountAlt(count);
    }

    public static String passThrough(String input) {
        return input;
    }

    /**
     * Counts below 10000, negative ones included, are printed as they are. Counts from 10000 up to
     * 99998999 are divided by 10000, so 12345 becomes 1.2345f before formatDecimalHalfUp applies
     * its pattern. Anything at or above 99999000 gets the fixed fallback string.
     */
    public static String formatCountAlt(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count >= 10000 && count < 99999000) {
            return formatDecimalHalfUp(count * 1.0f / 10000) + "";
        }
        return "";
    }

    /**
     * Uses the same thresholds as formatCountAlt but takes a long count.
     */
    public static String formatCountLong(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count >= 10000 && count < 99999000) {
            return formatDecimalHalfUp(count * 1.0f / 10000) + "";
        }
        return "";
    }

    public static String formatCountShort(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count >= 10000 && count < 99999000) {
            return formatDecimalHalfUp(count * 1.0f / 10000) + "";
        }
        return "";
    }

    /**
     * 计数转换，用于统计千的显示
     */
    public static String formatCountWan(int count) {
        // Counts below 1000 are printed as they are. Counts of 1000..9999 are divided by 1000, and
        // counts from 10000 up are divided by 10000 with no upper limit, so 1500 becomes 1.5f and
        // 25000 becomes 2.5f before formatting.
        if (count < 1000) {
            return String.valueOf(count);
        } else if (count < 10000) {
            return formatDecimalHalfUp(count * 1.0f / 1000) + "";
        } else {
            return formatDecimalHalfUp(count * 1.0f / 10000) + "";
        }
    }

    public static String formatDecimal(double value) {
        String pattern = "";
        // A new DecimalFormat on each call means no formatter instance is shared between threads;
        // with no rounding mode set, DecimalFormat uses HALF_EVEN.
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    public static String formatDecimalAlt(double value) {
        String pattern = "";
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    public static String formatDecimalMode(double value, RoundingMode mode) {
        String pattern = "";
        DecimalFormat df = new DecimalFormat(pattern);
        // The caller's rounding mode replaces the HALF_EVEN default before the value is formatted.
        df.setRoundingMode(mode);
        return df.format(value);
    }

    public static String formatDecimalPlain(double value) {
        String pattern = "";
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(value);
    }

    /**
     * Formats the value with HALF_UP rounding.
     */
    public static String formatDecimalHalfUp(double value) {
        String pattern = "";
        DecimalFormat df = new DecimalFormat(pattern);
        // HALF_UP rounds ties away from zero, unlike the HALF_EVEN default used by the other
        // formatDecimal methods.
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    /**
     * Highlight matched keywords
     */
    public static SpannableString highlightKeywords(Context context, String srcString) {
        // Passing -1 as the color makes the scan use the search_match_highlight resource color,
        // and highlightKeywordsColor then passes -1 as the size, so no size span is added.
        return highlightKeywordsColor(context, srcString, -1);
    }

    public static SpannableString highlightKeywordsColor(Context context, String srcString, int color) {
        return highlightKeywordsSized(context, srcString, color, -1);
    }

    public static SpannableString highlightKeywordsSized(Context context, String srcString, int color, int textSize) {
        if (srcString == null) {
            return new SpannableString("");
        }

        // Every marker, even an unpaired trailing one, is removed from the displayed text up
        // front. Spans are then placed on this stripped copy while srcString is consumed one pair
        // at a time.
        String tmpString = srcString.replaceAll("##", "");

        SpannableString spanString = new SpannableString(tmpString);
        int startPos = 0;
        int closePos = 0;
        int startIndex = 0;
        int closeIndex = 0;

        // Any -1 argument selects the resource color, so the ARGB value -1, opaque white, cannot
        // be requested directly.
        if (color == -1) {
            color = context.getResources().getColor(R.color.search_match_highlight);
        }

        // startPos already equals the position in the stripped text because earlier pairs were
        // removed from srcString. closeIndex sits two characters further right because the opening
        // marker is still there. For "a##bc##d": startPos is 1 and closeIndex is 5, srcString
        // becomes "abcd", the span covers 1 to 3 ("bc"), and the next search from index 3 finds
        // nothing.
        while (startIndex < srcString.length()) {
            startPos = srcString.indexOf("##", startIndex);
            if (startPos == -1) {
                break;
            }
            startIndex = startPos + 2;
            closeIndex = srcString.indexOf("##", startIndex);
            if (closeIndex == -1) {
                break;
            }
            closePos = closeIndex;
            // closeIndex - 2 is where the keyword ends once both markers are gone, so the next
            // search resumes right after it in the updated srcString.
            startIndex = closeIndex - 2;
            // "##" has no regex metacharacters, so each replaceFirst removes the leftmost
            // remaining marker, which belongs to the pair just found.
            srcString = srcString.replaceFirst("##", "");
            srcString = srcString.replaceFirst("##", "");

            if (textSize > 0) {
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
                spanString.setSpan(sizeSpan, startPos, closePos - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spanString.setSpan(span, startPos, closePos - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spanString;
    }

    public static SpannableString highlightKeywordsStripped(Context context, String srcString, int color) {
        if (srcString == null) {
            return new SpannableString("");
        }
        // Tags become markers; any "##" already in the text also acts as a marker and pairs with
        // the others strictly in order.
        srcString = srcString.replaceAll("<em>", "##");
        srcString = srcString.replaceAll("</em>", "##");
        return highlightKeywordsColor(context, srcString, color);
    }

    /**
     * Uses the same pairing scan as highlightKeywordsSized but adds only size spans; with textSize
     * 0 or less it returns the text with its markers removed and no spans.
     */
    public static SpannableString applySizeSpans(String srcString, int textSize) {
        if (srcString == null) {
            return new SpannableString("");
        }

        String tmpString = srcString.replaceAll("##", "");

        SpannableString spanString = new SpannableString(tmpString);
        int startPos = 0;
        int closePos = 0;
        int startIndex = 0;
        int closeIndex = 0;

        while (startIndex < srcString.length()) {
            startPos = srcString.indexOf("##", startIndex);
            if (startPos == -1) {
                break;
            }
            startIndex = startPos + 2;
            closeIndex = srcString.indexOf("##", startIndex);
            if (closeIndex == -1) {
                break;
            }
            closePos = closeIndex;
            startIndex = closeIndex - 2;
            srcString = srcString.replaceFirst("##", "");
            srcString = srcString.replaceFirst("##", "");

            if (textSize > 0) {
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
                spanString.setSpan(sizeSpan, startPos, closePos - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spanString;
    }

    public static SpannableString highlightKeywordsBold(Context context, String srcString, int color, boolean isBold) {
        if (srcString == null) {
            return new SpannableString("");
        }

        String tmpString = srcString.replaceAll("##", "");

        SpannableString spanString = new SpannableString(tmpString);
        int startPos = 0;
        int closePos = 0;
        int startIndex = 0;
        int closeIndex = 0;

        if (color == -1) {
            color = context.getResources().getColor(R.color.search_match_highlight);
        }

        while (startIndex < srcString.length()) {
            startPos = srcString.indexOf("##", startIndex);
            if (startPos == -1) {
                break;
            }
            startIndex = startPos + 2;
            closeIndex = srcString.indexOf("##", startIndex);
            if (closeIndex == -1) {
                break;
            }
            closePos = closeIndex;
            startIndex = closeIndex - 2;
            srcString = srcString.replaceFirst("##", "");
            srcString = srcString.replaceFirst("##", "");

            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spanString.setSpan(span, startPos, closePos - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // The color span is always set; isBold only chooses between a BOLD and a NORMAL
            // StyleSpan over the same range.
            if (isBold) {
                spanString.setSpan(new StyleSpan(Typeface.BOLD), startPos, closePos - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spanString.setSpan(new StyleSpan(Typeface.NORMAL), startPos, closePos - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spanString;
    }

    // 判断字符串是否有非法字符
    public static boolean hasInvalidChars(String str) {
        // str must not be null; each UTF-16 code unit is checked on its own, and the first invalid
        // one ends the scan.
        final int L = str.length();
        for (int i = 0; i < L; i++) {
            if (!isValidXmlChar(str.charAt(i)))
                return true;
        }
        return false;
    }

    public static boolean isDigit(char c) {
        return '0' <= c && c <= '9';
    }

    public static boolean isLetter(char c) {
        return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z');
    }

    private static boolean isValidXmlChar(char ch) {
        return (ch == 0x0 || ch == 0x9 || ch == 0xA || ch == 0xD || (ch >= 0x20 && ch <= 0xD7FF) || (ch >= 0xE000 && ch <= 0xFFFD) || (ch >= 0x10000 && ch <= 0x10FFFF));
    }

    public static boolean isCjk(char symbol) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(symbol);
        // Only these three blocks count, so CJK punctuation, kana and Hangul return false.
        if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
            return true;
        }
        return false;
    }

    public static int countWeightedLength(CharSequence source) {
        float count = 0.0f;
        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            // Codes 1..126 count as half a unit, and everything else, NUL and DEL included, counts
            // as one; "ab中" gives 2, and "abc" gives 1.5, which Math.round rounds to 2.
            if (ch > 0 && ch < 127) {
                count += 0.5;
            } else {
                count += 1;
            }
        }
        return Math.round(count);
    }

    /**
     * Appends a suffix to the name when it matches the pattern; returns "" for an empty name.
     */
    public static String ensureSuffix(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        // String.matches needs the whole name to match the pattern, not just part of it.
        if (filename.matches("")) {
            filename += "";
        }
        return filename;
    }


    public static String formatMegabytes(long bytes) {
        // bytes / 1024 is long division, so leftover bytes under one KiB are dropped before the
        // float division; 1572864 bytes gives 1536 and then 1.5f.
        float megabytes = bytes / 1024 / 1024.0f;
        return formatDecimalHalfUp(megabytes) + "";
    }

    public static String truncate(String s, int max) {
        if (s == null) return "";

        // max must not be negative, or substring throws; a cut string keeps its first max
        // characters and gets the fixed suffix appended.
        if (s.length() > max) return s.substring(0, max) + "";

        return s;
    }

    public static String removeInvalidChars(String s) {
        // When nothing is invalid the same instance is returned without a copy; s must not be
        // null.
        if (!hasInvalidChars(s)) return s;
        final int L = s.length();
        StringBuilder sb = null;
        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            if (isValidXmlChar(c)) {
                if (sb == null) sb = new StringBuilder(s.length());
                sb.append(c);
            }
        }
        // If every character is invalid, no builder was ever created, so the result is null rather
        // than an empty string.
        if (sb == null) return null;
        if (sb.length() == L) return s; // return the original if unchanged
        return sb.toString();
    }

    /**
     * 将数字转换成字符串并限制显示范围。例如：clamp(-1, 1000);结果：1000；例如：clamp(1002, 200);结果：200；
     *
     * @param input 需要转换的数字
     * @param max   最大可显示的数字范围
     * @return 返回小于等于max的字符串
     */
    public static String clampToString(final int input, final int max) {
        // Zero counts as out of range too, so clampToString(0, 99) gives "99"; when max is 0 or
        // less, max is always returned.
        if (input > 0 && input <= max)
            return input + "";
        else
            return max + "";
    }
}
