package com.netease.vopen.feature.home.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.feature.audio.vopenfm.widget.FMXTabLayout;

/**
 * 首页Tab导航栏
 */
public class HmHomeXTabLayout extends FMXTabLayout {

    /**
     * This only forwards construction to FMXTabLayout. With no single-argument constructor, it
     * can only be built with attributes, as in XML inflation.
     */
    public HmHomeXTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmHomeXTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
