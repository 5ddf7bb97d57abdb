package com.netease.vopen.frag;

import com.netease.ad.AdController;
import com.netease.ad.callback.AdUpdateListener;

/**
 * The answer to ContentFragment's feed-ad request. The list's rows are courses, and the ad slots of its adapter take
 * the feed ads (com.netease.ad.AdItem) that this controller's results are not, so the page shows no ad row.
 */
class ContentAdCallback implements AdUpdateListener {

    final ContentFragment fragment;

    ContentAdCallback(ContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdUpdate(AdController ac) {
    }
}
