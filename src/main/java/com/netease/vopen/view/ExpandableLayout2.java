/*
 * Renders one CharSequence into a TextView plus a toggle TextView. setContent builds fullText
 * (prefix plus text), measures it with a StaticLayout and, past four lines, cuts a collapsed copy;
 * show then uses collapsible, collapsed, collapsedCs and showExpand to pick which copy to display
 * and whether the toggle appears. The toggle flips collapsed and calls show again, and listeners
 * can decorate the cut text, take over the expand tap or react to a tap on the prefix. Prefix
 * settings are read only when setContent or setText runs.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Text that shows its first lines with a "全文" toggle when it is longer, and all of it with
 * "收起" once expanded. An optional clickable prefix (with an icon) goes before the text.
 */
public class ExpandableLayout2 extends LinearLayout {
    private static final int COLLAPSED_LINES = 4;
    private static final String EXPAND_TEXT = "全文";
    private static final String COLLAPSE_TEXT = "收起";

    public interface OnExpandStateChangedListener {
        void onExpandStateChanged(boolean expanded);
    }

    public interface OnDecorateCollapseCsListener {
        /** Gets the collapsed text; may hand back a decorated one through setCollapsedCs. */
        void onDecorateCollapseCs(CharSequence collapsedCs);
    }

    public interface OnExpandClickListener {
        void onExpandClick();
    }

    public interface OnPreStrClickListener {
        void onPreStrClick();
    }

    private final TextView contentTv;
    private final TextView toggleTv;

    private CharSequence fullText;
    private CharSequence collapsedCs;
    private boolean collapsible;
    private boolean collapsed;
    private boolean showExpand = true;
    private String preStr;
    private int preStrDrawableLeft = -1;
    private int preStrDrawableRight = -1;

    private OnExpandStateChangedListener expandStateChangedListener;
    private OnDecorateCollapseCsListener decorateCollapseCsListener;
    private OnExpandClickListener expandClickListener;
    private OnPreStrClickListener preStrClickListener;

    public ExpandableLayout2(Context context) {
        this(context, null);
    }

    public ExpandableLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentTv = new TextView(context);
        contentTv.setMovementMethod(new LinkMovementMethod() {
            // A link takes its tap; a plain tap goes on to the card around the words.
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                // LinkMovementMethod selects the link under the finger and removes the selection
                // elsewhere, so a selection start of -1 marks a tap off any link, and returning
                // false lets the parent handle it.
                return super.onTouchEvent(widget, buffer, event) && Selection.getSelectionStart(buffer) >= 0;
            }
        });
        // setMovementMethod turns clickable and long-clickable on, so these calls must follow it;
        // otherwise the TextView would swallow taps the card needs.
        contentTv.setClickable(false);
        contentTv.setLongClickable(false);
        addView(contentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleTv = new TextView(context);
        toggleTv.setVisibility(GONE);
        toggleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an expand listener set, a tap on "全文" is handed over and nothing expands
                // here; collapsing from the expanded state stays local.
                if (expandClickListener != null && collapsed) {
                    expandClickListener.onExpandClick();
                    return;
                }
                collapsed = !collapsed;
                show();
                if (expandStateChangedListener != null) {
                    expandStateChangedListener.onExpandStateChanged(!collapsed);
                }
            }
        });
        addView(toggleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows text measured against width; when it runs past the collapsed line count it starts
     * collapsed (collapsed true) or expanded.
     */
    public void setContent(CharSequence text, int width, boolean collapsed) {
        fullText = withPreStr(text == null ? "" : text);
        this.collapsed = collapsed;
        collapsedCs = null;
        collapsible = false;
        // A width of 0 or less skips measuring, so the full text shows without a toggle, whatever
        // collapsed says.
        if (width > 0) {
            // Measuring fullText means the prefix and its icons count toward the four lines, so
            // the paint must already carry the final text size.
            StaticLayout layout = new StaticLayout(fullText, contentTv.getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
            if (layout.getLineCount() > COLLAPSED_LINES) {
                collapsible = true;
                int end = layout.getLineEnd(COLLAPSED_LINES - 1);
                // Keeps the text up to one character before the end of the fourth line and adds an
                // ellipsis: if line four ends at offset 120, characters 0–118 plus "…" are shown.
                collapsedCs = new SpannableStringBuilder(fullText.subSequence(0, Math.max(0, end - 1))).append("…");
                // The listener runs before show and can replace the cut text through
                // setCollapsedCs, which shows it at once.
                if (decorateCollapseCsListener != null) {
                    decorateCollapseCsListener.onDecorateCollapseCs(collapsedCs);
                }
            }
        }
        show();
    }

    public void setCollapsibleText(CharSequence text, int width, boolean collapsed) {
        setContent(text, width, collapsed);
    }

    /** Shows the whole text, without a toggle. */
    public void setText(CharSequence text) {
        // Leaves collapsed as it was; with collapsible false, show ignores it and hides the
        // toggle.
        fullText = withPreStr(text == null ? "" : text);
        collapsible = false;
        collapsedCs = null;
        show();
    }

    public void setCollapsedCs(CharSequence collapsedCs) {
        this.collapsedCs = collapsedCs;
        show();
    }

    private void show() {
        // The cut text needs all three conditions; with showExpand false, a long text still shows
        // collapsed, just without the toggle.
        boolean showCollapsed = collapsible && collapsed && collapsedCs != null;
        contentTv.setText(showCollapsed ? collapsedCs : fullText);
        if (collapsible && showExpand) {
            toggleTv.setVisibility(VISIBLE);
            toggleTv.setText(collapsed ? EXPAND_TEXT : COLLAPSE_TEXT);
        } else {
            toggleTv.setVisibility(GONE);
        }
    }

    private CharSequence withPreStr(CharSequence text) {
        // An empty or null prefix also skips both icons.
        if (TextUtils.isEmpty(preStr)) {
            return text;
        }
        // Builds the left icon, the clickable prefix, the right icon, a space and then the text;
        // only the prefix letters carry the ClickableSpan, so taps on the icons or the text do not
        // reach preStrClickListener.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendIcon(sb, preStrDrawableLeft);
        int start = sb.length();
        sb.append(preStr);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (preStrClickListener != null) {
                    preStrClickListener.onPreStrClick();
                }
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        appendIcon(sb, preStrDrawableRight);
        sb.append(" ").append(text);
        return sb;
    }

    private void appendIcon(SpannableStringBuilder sb, int drawableRes) {
        // -1 marks no icon; it is the default and what setPreStrDrawable takes for none.
        if (drawableRes == -1) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        if (drawable != null) {
            // The icon is squared to the text size in pixels, and a space stands in as the
            // character the ImageSpan draws over; a missing drawable adds nothing.
            int size = (int) contentTv.getTextSize();
            drawable.setBounds(0, 0, size, size);
            int start = sb.length();
            sb.append(" ");
            sb.setSpan(new ImageSpan(drawable), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setIsShowExpand(boolean showExpand) {
        this.showExpand = showExpand;
        show();
    }

    /**
     * Only stored here; the prefix appears from the next setContent or setText call, which
     * rebuilds fullText.
     */
    public void setPreStr(String preStr) {
        this.preStr = preStr;
    }

    /** Icons before and after the prefix (-1: none). */
    public void setPreStrDrawable(int leftDrawable, int rightDrawable) {
        this.preStrDrawableLeft = leftDrawable;
        this.preStrDrawableRight = rightDrawable;
    }

    public void setOnExpandStateChangedListener(OnExpandStateChangedListener listener) {
        this.expandStateChangedListener = listener;
    }

    public void setOnDecorateCollapseCsListener(OnDecorateCollapseCsListener listener) {
        this.decorateCollapseCsListener = listener;
    }

    public void setOnExpandClickListener(OnExpandClickListener listener) {
        this.expandClickListener = listener;
    }

    public void setOnPreStrClickListener(OnPreStrClickListener listener) {
        this.preStrClickListener = listener;
    }
}
