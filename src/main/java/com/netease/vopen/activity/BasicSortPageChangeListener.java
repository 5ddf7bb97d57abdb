package com.netease.vopen.activity;

import androidx.viewpager.widget.ViewPager;

/**
 * BasicSortActivity's page change hook, handed on by its tab indicator; the indicator itself marks the selected tab.
 */
class BasicSortPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final BasicSortActivity activity;

    BasicSortPageChangeListener(BasicSortActivity activity) {
        this.activity = activity;
    }
}
