/*
 * Sends an analytics event each time the pager settles on a page, tagged with the owning activity;
 * the scroll callbacks do nothing.
 */
package com.netease.vopen.classbreak.ui.mybreak;

import android.support.v4.view.ViewPager;

import com.netease.vopen.analytics2.AnalyticsHelper;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final MyClassBreakActivity activity;

    PageChangeListener(MyClassBreakActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 sends the first event name; any other position, such as 1 or 2, sends the
        // second, so only the first page gets its own event.
        if (position == 0) {
            AnalyticsHelper.trackEvent(activity, "mb_Qcomment_click", null);
        } else {
            AnalyticsHelper.trackEvent(activity, "mb_Acomment_click", null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
