/*
 * Builds styled text by marking keywords inside a source string. Each helper copies the source
 * into a SpannableStringBuilder, finds each keyword in turn and attaches a colour, size or
 * rounded-background span to that range. The three methods share the same search loop and differ
 * only in the spans they attach.
 */
package com.netease.vopen.text.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 文本Span规则构建工具类
 */
public class SpanHelper {

    /**
     * 变色行为
     *
     * @param context        上下文
     * @param color          文本颜色
     * @param source         原文本
     * @param keyWordStrings 关键字
     */
    public static SpannableStringBuilder applyColor(Context context, int color, String source, String... keyWordStrings) {
        SpannableStringBuilder ssb = null;
        // A null context, source or keyword array returns null instead of an unstyled builder.
        if (context != null && source != null && keyWordStrings != null) {
            ssb = new SpannableStringBuilder(source);
            // Each search starts where the previous match ended, so keywords must appear in the
            // source in the order given. For example, source "abab" with keywords "ab", "ab" marks
            // 0–2 and then 2–4.
            int index = 0;
            for (int i = 0; i < keyWordStrings.length; i++) {
                String k = keyWordStrings[i];
                int start = source.indexOf(k, index);
                // A keyword that is not found after the current position is skipped without moving
                // the search start, so later keywords can still match earlier text.
                if (start < 0) continue;
                int end = start + k.length();
                ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Moving past the match means a repeated keyword marks its next occurrence rather
                // than the same one again.
                index = end;
            }
        }
        return ssb;
    }

    public static SpannableStringBuilder applyRoundBackground(Context context, int textColor, int backgroundColor, int padding, String source, String... keyWordStrings) {
        SpannableStringBuilder ssb = null;
        if (context != null && source != null && keyWordStrings != null) {
            ssb = new SpannableStringBuilder(source);
            int index = 0;
            for (int i = 0; i < keyWordStrings.length; i++) {
                String k = keyWordStrings[i];
                int start = source.indexOf(k, index);
                if (start < 0) continue;
                int end = start + k.length();
                // Each match gets a new span because RoundBackgroundSpan keeps the width measured
                // for its own text.
                ssb.setSpan(new RoundBackgroundSpan(textColor, backgroundColor, padding), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = end;
            }
        }
        return ssb;
    }

    /**
     * 修改文字颜色和字号
     */
    public static SpannableStringBuilder applyColorAndSize(Context context, int color, int size, String source, String... keyWordStrings) {
        SpannableStringBuilder ssb = null;
        if (context != null && source != null && keyWordStrings != null) {
            ssb = new SpannableStringBuilder(source);
            int index = 0;
            for (int i = 0; i < keyWordStrings.length; i++) {
                String k = keyWordStrings[i];
                int start = source.indexOf(k, index);
                if (start < 0) continue;
                int end = start + k.length();
                // The size and colour spans cover the same range, so the keyword is both resized
                // and recoloured. The size is in pixels, since AbsoluteSizeSpan is built without
                // the dip flag.
                ssb.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = end;
            }
        }
        return ssb;
    }
}
