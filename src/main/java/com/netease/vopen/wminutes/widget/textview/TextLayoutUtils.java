/*
 * Static helpers for text layout: expanding tabs, sorting a char into ASCII punctuation, CJK-area
 * punctuation, opening brackets or closing brackets, and summing a string's drawn width with a
 * Paint. The methods share no state and can be called in any order.
 */
package com.netease.vopen.wminutes.widget.textview;

import android.graphics.Paint;

public class TextLayoutUtils {

    /**
     * 制表符替换为六个空格
     */
    public static String expandTabs(String content) {
        // replaceAll takes a regex, and "\t" matches each tab, so "a\tb" becomes "a", six spaces,
        // then "b"; a null content throws.
        content = content.replaceAll("\t", "      ");
        return content;
    }

    public static boolean isAsciiPunctuation(char ch) {
        // The four ranges cover printable ASCII except letters, digits and space: '!' (0x21) and
        // '~' (0x7E) give true, '0' (0x30) and 'A' (0x41) give false.
        return (ch >= 0x21 && ch <= 0x2F) || (ch >= 0x3A && ch <= 0x40)
                || (ch >= 0x5B && ch <= 0x60) || (ch >= 0x7B && ch <= 0x7E);
    }

    /**
     * 是否为通用标点、CJK符号和标点或半角/全角形式的字符
     */
    public static boolean isCjkPunctuation(char ch) {
        // UnicodeBlock.of returns null for unassigned code points, and null matches none of the
        // three blocks, so the result is false.
        final Character.UnicodeBlock uniBlock = Character.UnicodeBlock.of(ch);
        if (uniBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
             || uniBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
             || uniBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
             return true;
        return false;
    }

    /**
     * 计算字符串宽
     */
    public static int measureTextWidth(String content, Paint paint) {
        if (content == null || content.equals("") || paint == null) {
            return 0;
        }
        int len = content.length();
        // getTextWidths fills one advance per char; the sum is the total width, and the int cast
        // truncates it, so 12.9 becomes 12.
        float[] widths = new float[len];
        paint.getTextWidths(content, widths);
        float count = 0;
        for (int i = 0; i < len; i++) {
            count += widths[i];
        }
        return (int) count;
    }

    public static boolean isOpeningBracket(char ch) {
        return ch == 0x201C || ch == 0x300A || ch == 0xFF08 || ch == 0x3010 || ch == 0x0028
                || ch == 0x003C || ch == 0x005B || ch == 0x007B;
        // “ 《 （ 【 ( < [ {
    }

    public static boolean isClosingBracket(char ch) {
        return ch == 0x201D || ch == 0x300B || ch == 0xFF09 || ch == 0x3011 || ch == 0x0029
                || ch == 0x003E || ch == 0x005D || ch == 0x007D;
        // ” 》 ） 】 ) > ] }
    }

}
