/*
 * Looks up each SpanInfo on its own from the start of content, so its styles land on the first
 * match, and two infos with the same text stack on one range. Empty content or a null list returns
 * content as given, which may be null.
 */
package com.netease.vopen.util.text2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.List;

/**
 * Styles parts of a text: each SpanInfo names a part (its first occurrence) and its size, colour and weight.
 */
public class SpanUtil {

    public static class SpanInfo {
        public String text;
        /** Text size in dp; -1 keeps the view's size. */
        public int textSize;
        /**
         * Always applied, with no value that means keep; 0 gives fully transparent text.
         */
        public int color;
        public boolean bold;

        public SpanInfo(String text, int textSize, int color, boolean bold) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.bold = bold;
        }
    }

    public static CharSequence buildSpannable(Context context, String content, List<SpanInfo> spanInfos) {
        if (TextUtils.isEmpty(content) || spanInfos == null) return content;
        SpannableString spannable = new SpannableString(content);
        for (SpanInfo info : spanInfos) {
            if (info == null || TextUtils.isEmpty(info.text)) continue;
            // Only the first match counts: in "1 of 10" the text "1" styles index 0 to 1, not the
            // 1 in 10.
            int start = content.indexOf(info.text);
            if (start < 0) continue;
            int end = start + info.text.length();
            spannable.setSpan(new ForegroundColorSpan(info.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Any size of 0 or less keeps the view's size, not only -1; the true flag reads the
            // size as dp.
            if (info.textSize > 0) {
                spannable.setSpan(new AbsoluteSizeSpan(info.textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (info.bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
