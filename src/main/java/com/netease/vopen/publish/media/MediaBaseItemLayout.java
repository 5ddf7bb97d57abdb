/*
 * FrameLayout that sets its own height from its width and a width-to-height ratio. It lets
 * FrameLayout measure the children first, then overrides its own measured size and writes the same
 * height into its layout params.
 */
package com.netease.vopen.publish.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MediaBaseItemLayout extends FrameLayout {
    private float mAspectRatio = 1.0f;
    private int mSelfDefinedWidth;

    public MediaBaseItemLayout(Context context) {
        super(context);
    }

    public MediaBaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaBaseItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A positive self-defined width replaces the measured width. For example, width 300 with
        // ratio 1.5 gives height (int) 200.
        int width = mSelfDefinedWidth > 0 ? mSelfDefinedWidth : getMeasuredWidth();
        setMeasuredDimension(width, (int) (width / mAspectRatio));

        // The layout params are read and changed here, so the view must already have them, as it
        // does once it is added to a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) (width / mAspectRatio);
        setLayoutParams(params);
    }

    public void setAspectRatio(float aspectRatio) {
        this.mAspectRatio = aspectRatio;
    }

    public void setSelfDefinedWidth(int width) {
        this.mSelfDefinedWidth = width;
    }
}
