/*
 * Switches the video activity between full screen and normal mode. Entering requests landscape
 * orientation and exiting requests portrait, and each is followed by the matching layout change in
 * the video fragment.
 */
package com.netease.vopen.video.minites;

import android.content.pm.ActivityInfo;

import com.netease.vopen.player.ne.OnFullScreenListener;

class FullScreenListener implements OnFullScreenListener {
    final MinitesVideoActivity activity;

    FullScreenListener(final MinitesVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFullScreen() {
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // true selects the full-screen layout; onExitFullScreen passes false.
        this.activity.videoFragment.applyScreenMode(true);
    }

    @Override
    public void onExitFullScreen() {
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.activity.videoFragment.applyScreenMode(false);
    }
}
