/*
 * A FrameLayout with no behavior of its own; its only constructors take attributes, so it is built
 * by inflating layout XML.
 */
package com.netease.vopen.feature.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HmRecStudyView extends FrameLayout {


    public HmRecStudyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmRecStudyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
