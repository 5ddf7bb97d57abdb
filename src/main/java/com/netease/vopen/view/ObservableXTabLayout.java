package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip above a ViewPager of categories: one tab per page, bound with setupWithViewPager.
 */
public class ObservableXTabLayout extends TabLayout {

    public ObservableXTabLayout(Context context) {
        super(context);
    }

    public ObservableXTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableXTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
