/*
 * Keeps the activity's tab selection in step with the ViewPager: each page selection is forwarded
 * to selectTab with the new position, while scroll progress and scroll state changes are ignored.
 */
package com.netease.vopen.classbreak.ui.topicdetail;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final TopicDetailActivity activity;

    PageChangeListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int positon0, float positionOffset0,
                               int positionOffset1) {

    }

    @Override
    public void onPageSelected(int positon) {
        activity.selectTab(positon);
    }
}
