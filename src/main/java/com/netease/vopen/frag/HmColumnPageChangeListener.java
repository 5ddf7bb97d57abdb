/*
 * Logs a tab event only when the pager selects page index 1. Page scrolling and scroll-state
 * changes are ignored, and other pages log nothing.
 */
package com.netease.vopen.frag;

import android.support.v4.view.ViewPager;

import com.netease.vopen.analytics2.AnalyticsHelper;

class HmColumnPageChangeListener implements ViewPager.OnPageChangeListener {

    final HmColumnFragment fragment;

    HmColumnPageChangeListener(HmColumnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "mlp_myListTab_click", null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
