package com.netease.vopen.frag;

import com.netease.ad.AdController;
import com.netease.ad.callback.AdUpdateListener;

/**
 * The answer to HmAllCourseFragment's feed-ad request. Its rows are courses, and the ad rows take the feed ads
 * (com.netease.ad.AdItem) that this controller's results are not, so the list shows no ad row (as ContentAdCallback).
 */
class AdLoadCallback implements AdUpdateListener {

    final HmAllCourseFragment fragment;

    AdLoadCallback(HmAllCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdUpdate(AdController ac) {
    }
}
