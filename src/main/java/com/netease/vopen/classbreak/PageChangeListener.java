/*
 * Passes the ViewPager's selected page index to the fragment's onTabSelected. The scroll-progress
 * and scroll-state callbacks do nothing.
 */
package com.netease.vopen.classbreak;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final HmClassBreakFragment fragment;

    PageChangeListener(HmClassBreakFragment hmClassBreakFragment) {
        fragment = hmClassBreakFragment;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        // Called when a new page becomes selected, with its zero-based index.
        fragment.onTabSelected(i);
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }
}
