/*
 * Timeline item view for entries of an unknown type: it only supplies the
 * timeline_item_type_unkown layout to the base class and adds no view binding, data filling or
 * click handling.
 */
package com.netease.vopen.timeline.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.R;

public class TimeLineUnKownView extends TimeLineBaseView {
    public TimeLineUnKownView(Context context) {
        super(context);
    }

    public TimeLineUnKownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineUnKownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentResId() {
        return R.layout.timeline_item_type_unkown;
    }
}
