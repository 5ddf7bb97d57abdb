/*
 * AdapterView base for the card stack that rejects setSelection and records the raw width and
 * height MeasureSpecs of the latest onMeasure call. Subclasses can then measure children against
 * those specs while adding them during layout, outside the normal measure pass.
 */
package com.netease.vopen.view.swipecard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

abstract class SwipeAdapterViewBase extends AdapterView {
    public SwipeAdapterViewBase(Context context) {
        super(context);
    }

    public SwipeAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeAdapterViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

    private int measuredHeight;
    private int measuredWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the incoming MeasureSpecs with their mode bits, not pixel sizes; both stay
        // zero until the first measure.
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
    }

    public int getWidthMeasureSpec() {
        return measuredWidth;
    }

    public int getHeightMeasureSpec() {
        return measuredHeight;
    }
}
