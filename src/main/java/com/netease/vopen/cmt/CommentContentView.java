/*
 * A TextView that collapses long comment text. Each measure pass first lays the text out with no
 * line limit; if the text is collapsed and runs to 9 or more lines, it is clamped to 5 lines and
 * measured again. An optional companion view is shown only while the text is clamped. setExpand
 * flips the state and asks for a new layout. requestLayout and invalidate are muted during
 * measuring, so the limit changes made there do not schedule another pass.
 */
package com.netease.vopen.cmt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

//评论内容
public class CommentContentView extends TextView {

    private static final int NEED_EXPAND_LINE_COUNT = 9;
    private static final int EXPAND_LINE_COUNT = 5;

    /**
     * Mirrors the last value passed to setMaxLines; Integer.MAX_VALUE means no limit.
     */
    private int mMaxLines;
    private boolean mExpanded;
    private View mRelativeVeiw;

    public CommentContentView(Context context) {
        super(context);
        mMaxLines = Integer.MAX_VALUE;
    }

    public CommentContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxLines = Integer.MAX_VALUE;
    }

    public CommentContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxLines = Integer.MAX_VALUE;
    }

    public void setExpand(boolean expanded) {
        if (expanded != mExpanded) {
            mExpanded = expanded;
            // 请求重新布局
            requestLayout();
            invalidate();
        }
    }

    public void setRelativeVeiw(View relativeVeiw) {
        mRelativeVeiw = relativeVeiw;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        mMaxLines = maxLines;
    }

    /**
     * True only inside onMeasure, where each setMaxLines call would otherwise request a layout and
     * a redraw.
     */
    private boolean mInMeasure;

    @Override
    public void requestLayout() {
        if (!mInMeasure) {
            super.requestLayout();
        }
    }

    @Override
    public void invalidate() {
        if (!mInMeasure) {
            super.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mInMeasure = true;

        if (mMaxLines != Integer.MAX_VALUE) {
            setMaxLines(Integer.MAX_VALUE);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: 12 full lines while collapsed gives 5 shown lines and a visible companion view;
        // 8 lines stay whole and the view is hidden.
        if (!mExpanded && getLineCount() >= NEED_EXPAND_LINE_COUNT) {
            setMaxLines(EXPAND_LINE_COUNT);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mRelativeVeiw != null) {
                mRelativeVeiw.setVisibility(View.VISIBLE);
            }
        } else {
            if (mRelativeVeiw != null) {
                mRelativeVeiw.setVisibility(View.GONE);
            }
        }

        mInMeasure = false;
    }
}
