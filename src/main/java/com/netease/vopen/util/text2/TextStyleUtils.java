/*
 * Two paths share applyStyle. buildStyledText searches each StyledSpan's phrase from the start of
 * the text and can add a click handler, wrapped in PlainClickSpan when the underline is to be
 * hidden. getStyledText, with highlightText and getColoredText as thin wrappers, gives one colour
 * and size to several keys, each searched after the end of the previous match. A null text gives
 * the empty string rather than a SpannableString, and a null list gives the text unstyled.
 */
package com.netease.vopen.util.text2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.List;

/**
 * Builds texts in which some phrases get their own colour, size, weight or click handler.
 */
public class TextStyleUtils {

    /**
     * One phrase to style. textSize in px, -1 keeps the size; color -1 keeps the colour;
     * clickSpan may be null.
     */
    public static class StyledSpan {
        public String text;
        public int textSize;
        public int color;
        public ClickableSpan clickSpan;
        public boolean bold;

        public StyledSpan(String text, int textSize, int color, ClickableSpan clickSpan, boolean bold) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.clickSpan = clickSpan;
            this.bold = bold;
        }
    }

    /**
     * Keeps each click span's own updateDrawState.
     */
    public static CharSequence buildStyledText(Context context, String text, List<StyledSpan> spans) {
        return buildStyledText(context, text, spans, false);
    }

    /**
     * Styles the first place of each span's phrase in text. With noUnderline, clickable phrases
     * are drawn without the link underline.
     */
    public static CharSequence buildStyledText(Context context, String text, List<StyledSpan> spans, boolean noUnderline) {
        if (text == null) {
            return "";
        }
        SpannableString result = new SpannableString(text);
        if (spans == null) {
            return result;
        }
        for (StyledSpan span : spans) {
            if (span == null || TextUtils.isEmpty(span.text)) {
                continue;
            }
            int start = text.indexOf(span.text);
            if (start < 0) {
                continue;
            }
            int end = start + span.text.length();
            if (span.clickSpan != null) {
                // With noUnderline the wrapper is set in place of the given span, which then only
                // receives clicks through it; its own updateDrawState is no longer used.
                result.setSpan(noUnderline ? new PlainClickSpan(span.clickSpan, span.color) : span.clickSpan,
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            applyStyle(result, start, end, span.color, span.textSize, span.bold);
        }
        return result;
    }

    public static CharSequence highlightText(Context context, int color, String text, String[] keys) {
        return getStyledText(context, color, -1, text, keys);
    }

    public static CharSequence highlightText(Context context, int color, int textSize, String text, String[] keys) {
        return getStyledText(context, color, textSize, text, keys);
    }

    public static CharSequence getColoredText(Context context, int color, String text, String[] keys) {
        return getStyledText(context, color, -1, text, keys);
    }

    /**
     * Gives each key's first place in text (searched after the previous key) the colour and the
     * size in px; -1 keeps the colour or size.
     */
    public static CharSequence getStyledText(Context context, int color, int textSize, String text, String[] keys) {
        if (text == null) {
            return "";
        }
        SpannableString result = new SpannableString(text);
        if (keys == null) {
            return result;
        }
        int from = 0;
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Example: in "cat dog" with keys dog then cat, dog is found at 4 and from becomes 7;
            // cat is not found after 7, so the search starts over and finds it at 0.
            int start = text.indexOf(key, from);
            if (start < 0) {
                start = text.indexOf(key);
            }
            if (start < 0) {
                continue;
            }
            int end = start + key.length();
            applyStyle(result, start, end, color, textSize, false);
            // Set from this match's end even when the match came from the restart, so from can
            // move back: after the example above it is 3.
            from = end;
        }
        return result;
    }

    private static void applyStyle(SpannableString text, int start, int end, int color, int textSize, boolean bold) {
        // -1 is 0xFFFFFFFF, so opaque white cannot be asked for here; it reads as keep the colour.
        if (color != -1) {
            text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textSize > 0) {
            // No dip flag, so the size is in pixels, unlike SpanUtil, which passes dp.
            text.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Forwards clicks to the wrapped span but draws the phrase itself.
     */
    private static class PlainClickSpan extends ClickableSpan {
        private final ClickableSpan target;
        private final int color;

        PlainClickSpan(ClickableSpan target, int color) {
            this.target = target;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            target.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base updateDrawState is not called, so the default link colour and underline are
            // skipped; with color -1 the phrase keeps the paint's current colour.
            if (color != -1) {
                ds.setColor(color);
            }
            ds.setUnderlineText(false);
        }
    }
}
