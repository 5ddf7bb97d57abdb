/*
 * Click handler that logs a subtitle-view analytics event and forwards the click to
 * prepareListener's onSubtitleClick; with no prepareListener set, neither happens.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class SubtitleClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    SubtitleClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.prepareListener != null) {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_subtitleView_click", null);
            fragment.prepareListener.onSubtitleClick();
        }
    }
}
