package com.netease.mint.platform.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.mint.platform.ui.viewpager.YViewPager;

/**
 * The live room list's pager: one room a page, swiped up and down.
 */
public class VerticalViewPager extends YViewPager {
    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
