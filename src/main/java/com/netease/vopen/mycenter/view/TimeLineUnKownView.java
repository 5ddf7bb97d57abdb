package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.R;

/**
 * Timeline cell of a type the registry doesn't know: the common frame with a placeholder middle block.
 */
public class TimeLineUnKownView extends TimeLineBaseView {

    public TimeLineUnKownView(Context context) {
        super(context);
    }

    public TimeLineUnKownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineUnKownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getContentResId() {
        return R.layout.timeline_item_type_unkown;
    }
}
