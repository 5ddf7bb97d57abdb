/*
 * Forwards a click on the subtitle view to the prepare listener, tracking the event first. When no
 * prepare listener is set, the click is neither tracked nor handled.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class SubtitleViewClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    SubtitleViewClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.prepareListener != null) {
            AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_subtitleView2_click", null);
            fragment.prepareListener.onSubtitleViewClick();
        }
    }
}
