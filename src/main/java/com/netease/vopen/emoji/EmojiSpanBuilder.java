/*
 * Walks text one code point at a time and sizes each code point that isEmoji accepts with an
 * absolute size span; other characters keep their size.
 */
package com.netease.vopen.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Turns text into a SpannableString whose emoji characters are drawn at the given size.
 */
public class EmojiSpanBuilder {

    /**
     * Null emoji or null text gives null here, whereas build turns null text into an empty result.
     */
    public static SpannableString create(Context context, int size, boolean sizeInPx, Emoji emoji) {
        if (emoji == null || emoji.getText() == null) {
            return null;
        }
        return build(context, size, sizeInPx, emoji.getText());
    }

    public static SpannableString create(Context context, int size, boolean sizeInPx, CharSequence text) {
        return build(context, size, sizeInPx, text);
    }

    public static SpannableString build(Context context, int size, boolean sizeInPx, CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (size <= 0) {
            return spannable;
        }
        int i = 0;
        int length = spannable.length();
        while (i < length) {
            // A code point of 0x1F000 or above takes two chars, so the span covers both and i
            // advances by 2.
            int codePoint = Character.codePointAt(spannable, i);
            int count = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                // The span's second argument is its dip flag, so size means dp unless sizeInPx is
                // true.
                spannable.setSpan(new AbsoluteSizeSpan(size, !sizeInPx), i, i + count,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += count;
        }
        return spannable;
    }

    /**
     * Worked edges: 0x27BF counts, 0x27C0 does not, and anything from 0x1F000 up counts.
     */
    static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000 || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }
}
