/*
 * Places visible children left to right and starts a new line when the next child would pass the
 * inner width, optionally stopping after maxLineCount lines. onMeasure measures the children, adds
 * up the tallest child of each kept line and sets hasMoreLines. onLayout repeats the same wrap
 * rule on the measured sizes and gives each child past the limit a zero-size frame, so it takes no
 * room and shows nothing.
 */
package com.netease.vopen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right in lines, wrapping to a new line when a child doesn't fit;
 * shows at most maxLineCount lines (0 = no limit) and tells whether more lines were cut off.
 */
public class FlowLineLayout extends ViewGroup {

    /**
     * Zero or less means no limit; setMaxLineCount asks for no new layout, so set it before the
     * next measure pass.
     */
    private int maxLineCount = 0;
    private boolean hasMoreLines = false;

    public FlowLineLayout(Context context) {
        super(context);
    }

    public FlowLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    /** True when the last layout pass had children beyond maxLineCount lines. */
    public boolean getHasMoreLines() {
        return hasMoreLines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on the first line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int usedWidth = 0;
        int lines = 0;
        hasMoreLines = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lines == 0 || lineWidth + w > maxWidth) {
                if (lines > 0) {
                    // The finished line adds its tallest child to the height before the next line
                    // starts.
                    height += lineHeight;
                }
                if (maxLineCount > 0 && lines >= maxLineCount) {
                    hasMoreLines = true;
                    lineHeight = 0;
                    break;
                }
                lines++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight;
        // Only an EXACTLY width is taken as given; otherwise the widest line plus padding is
        // reported.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        int lines = 0;
        boolean cut = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Once one child is cut, every later visible child also gets a zero frame, matching
            // the break in onMeasure.
            if (cut) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lines == 0 || x + w > maxWidth) {
                if (lines > 0) {
                    y += lineHeight;
                }
                if (maxLineCount > 0 && lines >= maxLineCount) {
                    cut = true;
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                lines++;
                x = 0;
                lineHeight = 0;
            }
            // Children sit at the top of their line; a shorter child is not centred within the
            // line's height.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
