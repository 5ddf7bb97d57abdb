/*
 * Starts sharing through the fragment's detail activity, calling share with false, and records the
 * click; it does nothing until detail data is loaded.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class InfoShareClickListener implements View.OnClickListener {
    final InfoFragment fragment;

    InfoShareClickListener(InfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public void onClick(View v) {
        if (null != fragment.detailBean) {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_share_click", null);
            fragment.detailActivity.share(false);
        }
    }
}
