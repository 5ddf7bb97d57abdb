/*
 * Turns off dragging between pages while leaving code-driven paging alone. When noScroll is set,
 * both touch hooks return false before ViewPager sees the event, so a drag is neither taken from
 * child views nor turned into a page change.
 */
package com.netease.vopen.feature.coursemenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still works.
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * False by default, so swiping works until setViewpagerNoScroll(true) is called; it can be
     * changed at any time.
     */
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewpagerNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while paging is off the ViewPager's own drag tracking never
        // runs.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
