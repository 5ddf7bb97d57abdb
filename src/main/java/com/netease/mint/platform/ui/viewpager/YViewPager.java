package com.netease.mint.platform.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.vopen.view.viewpager.VerticalViewPager;

/**
 * The live room's pager, turning its pages top to bottom (the app's vertical pager); its page listeners are
 * ViewPager's OnPageChangeListener.
 */
public class YViewPager extends VerticalViewPager {
    public YViewPager(Context context) {
        super(context);
    }

    public YViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pages turn along y (direction 0), the one direction this pager has. */
    public void setDirection(int direction) {
    }
}
