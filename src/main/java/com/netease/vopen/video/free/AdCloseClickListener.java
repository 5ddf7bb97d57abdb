/*
 * Handles the ad close control by tracking the close event and then ending whichever net ad is
 * active. For NetAd1 it stops playback and restarts through startPlay, and for NetAd2 it hands off
 * to stopNetAdVideo.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.analytics2.AnalyticsHelper;

class AdCloseClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    AdCloseClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent(fragment.getActivity(), "cdp_adClose", null);
        // If neither ad is playing, only the event is recorded.
        if (fragment.isNetAd1Playing()) {
            if (fragment.videoView != null)
                fragment.videoView.stopPlayback();
            fragment.startPlay();
            fragment.videoView.start();
        } else if (fragment.isNetAd2Playing()) {
            fragment.stopNetAdVideo(null);
        }

    }
}
