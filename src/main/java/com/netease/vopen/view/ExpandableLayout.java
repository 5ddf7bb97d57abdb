/*
 * Shows a text that can be cut to a set number of lines, ending in an ellipsis with an expand
 * label, and shows a collapse label when the full text is open. Styling comes from attributes read
 * once in initView. setTextWithExpand takes the available width, builds the cut string with
 * truncateText and countLines, and opens in the collapsed or expanded state. The expand and
 * collapse labels switch between the two states and report each switch to the ExpandStateListener.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.ResourceIds;

public class ExpandableLayout extends RelativeLayout implements View.OnClickListener {
    private TextView textView;
    private TextView expandTextView;
    private TextView collapseTextView;
    private String collapseText;
    private String expandText;
    private int expandColor = Color.GREEN;
    private int collapseColor = Color.GREEN;
    private int textColor = Color.BLACK;
    /**
     * A value of 0 or less turns truncation off, and setTextWithExpand then shows the full text.
     */
    private int maxLines;
    private int maxLength;
    private int availableWidth;
    /**
     * The cut prefix plus "..."; the expand label is a separate view drawn after it.
     */
    private String collapsedText;
    private String fullText;
    private int expandTextSize;
    private int textSize = 42;
    private int lineSpacing = 6;

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_expandable_view, this);
        textView = (TextView) findViewById(R.id.text_view);
        expandTextView = (TextView) findViewById(R.id.expand_tv);
        collapseTextView = (TextView) findViewById(R.id.collapsed_tv);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.StyleableAttrs.ExpandableLayout);
            // Attributes are read by index into the ExpandableLayout styleable array. Unset ones
            // fall back to 2 lines, unlimited length, green labels, black text, 6 px spacing and
            // 42 px text.
            maxLines = attributes.getInt(9, 2);
            maxLength = attributes.getInt(6, Integer.MAX_VALUE);
            expandText = attributes.getString(2);
            collapseText = attributes.getString(0);
            expandColor = attributes.getColor(3, Color.GREEN);
            collapseColor = attributes.getColor(1, Color.GREEN);
            textColor = attributes.getColor(7, Color.BLACK);
            lineSpacing = attributes.getDimensionPixelOffset(5, 6);

            textSize = attributes.getDimensionPixelSize(8, 42);
            expandTextSize = attributes.getDimensionPixelSize(4, 0);
            // An expand text size of 0 means unset, so the labels match the body text size.
            if (expandTextSize == 0) {
                expandTextSize = textSize;
            }
            attributes.recycle();
        }

        if (TextUtils.isEmpty(expandText)) {
            expandText = "更多";
        }
        if (TextUtils.isEmpty(collapseText)) {
            collapseText = "收起";
        }

        expandTextView.setTextColor(expandColor);
        collapseTextView.setTextColor(collapseColor);
        textView.setTextColor(textColor);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        expandTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, expandTextSize);
        collapseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, expandTextSize);
        textView.setLineSpacing(lineSpacing, 1);
        expandTextView.setLineSpacing(lineSpacing, 1);

        // The collapse label is pushed down by the line spacing so its gap matches the gap between
        // body lines.
        RelativeLayout.LayoutParams lp = (LayoutParams) collapseTextView.getLayoutParams();
        lp.setMargins(0, lineSpacing, 0, 0);
        collapseTextView.setLayoutParams(lp);

        expandTextView.setText(expandText);
        collapseTextView.setText(collapseText);

        expandTextView.setOnClickListener(this);
        collapseTextView.setOnClickListener(this);
    }

    /**
     * availableWidth is the whole width of this view; truncateText subtracts the padding. Null
     * text becomes "". Any exception during truncation is printed, and the views keep whatever
     * they showed before.
     */
    public void setTextWithExpand(String fullText, int availableWidth, boolean collapse) {
        TextPaint paint = textView.getPaint();
        // This is the paint textView draws with, so turning off fake bold here also keeps
        // truncateText's measurements in line with what is drawn.
        paint.setFakeBoldText(false);
        this.availableWidth = availableWidth;
        this.fullText = fullText;
        if (this.fullText == null) {
            this.fullText = "";
        }
        if (maxLines > 0) {
            try {
                truncateText(collapse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showFullText();
        }
    }

    /**
     * Shows the text in full with both labels hidden, without any truncation.
     */
    public void setText(String fullText) {
        this.fullText = fullText;
        showFullText();
    }

    /**
     * The listener is told about the new state before the views switch to it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand_tv:
                if (listener != null) {
                    listener.onExpandStateChanged(true);
                }
                showExpanded();
                break;
            case R.id.collapsed_tv:
                if (listener != null) {
                    listener.onExpandStateChanged(false);
                }
                showCollapsed();
                break;
        }
    }


    private void showFullText() {
        textView.setText(fullText);
        expandTextView.setVisibility(View.GONE);
        collapseTextView.setVisibility(View.GONE);
    }

    private void showExpanded() {
        textView.setText(fullText);
        expandTextView.setVisibility(View.GONE);
        collapseTextView.setVisibility(View.VISIBLE);
    }

    private void showCollapsed() {
        textView.setText(collapsedText);
        expandTextView.setVisibility(View.VISIBLE);
        collapseTextView.setVisibility(View.GONE);
    }


    /**
     * Returns without touching the views when the width is 0 or the text is empty. Otherwise it
     * cuts only if the text needs more than maxLines lines.
     */
    private void truncateText(boolean collapse) {
        if (availableWidth == 0) {
            return;
        }
        if (TextUtils.isEmpty(fullText)) {
            return;
        }
        TextPaint paint = textView.getPaint();

        int finalAvailableWidth = availableWidth - getPaddingRight() - getPaddingLeft();
        int lines = countLines(finalAvailableWidth, fullText);
        if (lines > maxLines) {

            // Starting guess for characters per line. Example: 300 characters over 6 lines gives
            // 50. preTextWidth is the character index where the current line starts, not a width.
            int perLineMaxLength = fullText.length() / lines;
            String expandTextWithPoint = "..." + expandText;
            int expandTextWidth = (int) paint.measureText(expandTextWithPoint);
            int currentWidth;
            int preTextWidth = 0;
            int index = 0;
            // Walks line by line through maxLines lines. The last line gets less room, leaving
            // space for "..." and the expand label. Each line's end index starts at the guess and
            // is moved until its text just fits.
            for (int i = 1; i <= maxLines; i++) {
                if (i == maxLines) {
                    currentWidth = finalAvailableWidth - expandTextWidth;
                } else {
                    currentWidth = finalAvailableWidth;
                }
                int perCurrentLineMaxLength = preTextWidth + perLineMaxLength;
                if (perCurrentLineMaxLength > fullText.length()) {
                    perCurrentLineMaxLength = fullText.length();
                }
                float measureText;
                // If the guessed span is narrower than the line, the end grows until the span
                // reaches the width or passes the end of the text, then steps back one so it fits.
                if (!(perCurrentLineMaxLength >= preTextWidth && (measureText = paint.measureText(fullText, preTextWidth, perCurrentLineMaxLength))
                        >= currentWidth)) {
                    while (++perCurrentLineMaxLength >= preTextWidth && perCurrentLineMaxLength <= fullText.length() && paint.measureText
                            (fullText, preTextWidth, perCurrentLineMaxLength) < currentWidth) {
                    }
                    index = --perCurrentLineMaxLength;
                    preTextWidth = perCurrentLineMaxLength;
                } else {
                    // If the guessed span is too wide, the end shrinks until the span is narrower
                    // than the line.
                    while (--perCurrentLineMaxLength >= preTextWidth && paint.measureText(fullText, preTextWidth, perCurrentLineMaxLength) >=
                            currentWidth) {
                    }
                    index = perCurrentLineMaxLength;
                    preTextWidth = perCurrentLineMaxLength;
                }
            }
            // Word wrapping can differ from character-width sums, so characters are removed until
            // the prefix plus "..." and the label really fit in maxLines lines.
            while (countLines(finalAvailableWidth, fullText.substring(0, index) + "..." + expandText) > maxLines) {
                index--;
            }
            collapsedText = fullText.substring(0, index) + "...";

            if (collapse) {
                showCollapsed();
            } else {
                showExpanded();
            }
        } else {
            showFullText();
        }
    }


    /**
     * Line count as laid out with textView's paint at this width, with no extra spacing and no
     * font padding.
     */
    private int countLines(int width, CharSequence text) {
        StaticLayout staticLayout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
        return staticLayout.getLineCount();
    }


    public ExpandStateListener listener;

    public interface ExpandStateListener {
        void onExpandStateChanged(boolean expand);
    }

    public void setOnExpandStateChangedListener(ExpandStateListener listener) {
        this.listener = listener;
    }
}
