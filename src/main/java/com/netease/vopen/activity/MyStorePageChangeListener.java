/*
 * Tracks tab switches in MyStoreActivity's pager. Selecting page 0 or 1 logs that tab's event and
 * calls trackPageEndForByType, then the resume timestamp restarts.
 */
package com.netease.vopen.activity;

import android.support.v4.view.ViewPager;

import com.netease.vopen.analytics2.AnalyticsHelper;

class MyStorePageChangeListener implements ViewPager.OnPageChangeListener {
    final MyStoreActivity activity;

    MyStorePageChangeListener(MyStoreActivity fa){
        this.activity = fa;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        if (position == 0) {
            AnalyticsHelper.trackEvent(activity, "mfp_tabSingle_click", null);
            // The type passed is the opposite of the selected index: page 0 passes 1 and page 1
            // passes 0.
            activity.trackPageEndForByType(1);
        } else if (position == 1) {
            AnalyticsHelper.trackEvent(activity, "mfp_tabCollection_click", null);
            activity.trackPageEndForByType(0);
        }

        // Reset for every position, including any beyond 1 that log nothing.
        activity.resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
