/*
 * setOriginalText and setMaxLines call show(), which lays the text out with a StaticLayout at
 * textWidth minus padding. It then sets one of three texts: the whole text, the whole text plus
 * the collapse link, or the cut text plus the expand link. A click listener set in the constructor
 * flips expanded and calls show() again, then calls whatever listener callers pass to
 * setOnClickListener. setTextWidth must come before setOriginalText; while the width is 0 or less,
 * the text is shown uncut.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that shows at most maxLines lines, measured against the width set with setTextWidth,
 * ending in "...展开" when cut. With auto expand a tap shows the whole text (and a tap on the
 * whole text cuts it again); without it taps go only to the view's own click listener.
 */
public class CommonExpandableTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "...";
    private static final String EXPAND_TEXT = "展开";
    private static final String COLLAPSE_TEXT = " 收起";
    private static final int LINK_COLOR = Color.parseColor("#FF4DB87F");

    private CharSequence originalText;
    private int textWidth;
    private int collapsedLines;
    /**
     * This field has no initializer, so a value set if setMaxLines runs during the super
     * constructor survives; otherwise collapsedLines starts at 3.
     */
    private boolean maxLinesSet;
    private boolean autoExpand = true;
    private boolean expanded;
    private boolean cut;
    private OnClickListener outerClickListener;

    public CommonExpandableTextView(Context context) {
        this(context, null);
    }

    public CommonExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!maxLinesSet) {
            collapsedLines = 3;
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoExpand && cut) {
                    expanded = !expanded;
                    show();
                }
                if (outerClickListener != null) {
                    outerClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        outerClickListener = listener;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    /**
     * super.setMaxLines is not called, so TextView never limits the lines itself; only show() cuts
     * the text.
     */
    @Override
    public void setMaxLines(int maxLines) {
        collapsedLines = maxLines;
        maxLinesSet = true;
        if (originalText != null) {
            show();
        }
    }

    public void setAutoExpand(boolean autoExpand) {
        this.autoExpand = autoExpand;
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public void setOriginalText(CharSequence text) {
        // New text always starts collapsed.
        originalText = text == null ? "" : text;
        expanded = false;
        show();
    }

    private void show() {
        cut = false;
        // The width available to text: textWidth 600 with 20 px padding on each side gives 560.
        int width = textWidth - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || TextUtils.isEmpty(originalText) || collapsedLines <= 0) {
            setText(originalText);
            return;
        }
        StaticLayout layout = new StaticLayout(originalText, getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        // The text fits, so cut stays false and taps do not toggle.
        if (layout.getLineCount() <= collapsedLines) {
            setText(originalText);
            return;
        }
        cut = true;
        if (expanded) {
            SpannableStringBuilder sb = new SpannableStringBuilder(originalText);
            if (autoExpand) {
                appendLink(sb, COLLAPSE_TEXT);
            }
            setText(sb);
            return;
        }
        int lastStart = layout.getLineStart(collapsedLines - 1);
        int end = layout.getLineEnd(collapsedLines - 1);
        // Both ELLIPSIS and EXPAND_TEXT are drawn after the kept text, so their joint width is
        // what must fit.
        float suffixWidth = getPaint().measureText(ELLIPSIS + EXPAND_TEXT);
        // Drop characters from the last shown line until it and the suffix fit in the width.
        while (end > lastStart && getPaint().measureText(originalText, lastStart, end) + suffixWidth > width) {
            end--;
        }
        // getLineEnd counts a line's trailing newline, so without this the "..." would start a new
        // line.
        while (end > lastStart && originalText.charAt(end - 1) == '\n') {
            end--;
        }
        // If the original is Spanned, the copied part keeps its spans.
        SpannableStringBuilder sb = new SpannableStringBuilder(originalText.subSequence(0, end));
        sb.append(ELLIPSIS);
        appendLink(sb, EXPAND_TEXT);
        setText(sb);
    }

    private void appendLink(SpannableStringBuilder sb, String text) {
        // The link is only coloured; the tap that toggles it is handled by the whole view's click
        // listener.
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new ForegroundColorSpan(LINK_COLOR), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
