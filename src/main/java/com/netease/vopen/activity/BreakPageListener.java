/*
 * On each pager page change, sets activity.hasInteracted and sends a "bmp_tab_click" analytics
 * event whose "activitycate" is the selected break type's type. position indexes
 * activity.breakTypes, so that list must match the pager's pages.
 */
package com.netease.vopen.activity;

import android.support.v4.view.ViewPager;

import com.netease.vopen.analytics2.AnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

class BreakPageListener extends ViewPager.SimpleOnPageChangeListener {
    final BreakMoreActivity activity;

    BreakPageListener(BreakMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.hasInteracted = true;
        Map<String, String> prop = new HashMap<String, String>();
        prop.put("activitycate", String.valueOf(activity.breakTypes.get(position)
                .type));
        AnalyticsHelper.trackEvent(activity, "bmp_tab_click", prop);
    }
}
