/*
 * Maps the player's full-screen events onto the activity's requested orientation. Entering full
 * screen requests landscape and leaving it requests portrait.
 */
package com.netease.vopen.video.live;

import android.content.pm.ActivityInfo;

import com.netease.vopen.player.ne.OnFullScreenListener;

class FullScreenOrientationListener implements OnFullScreenListener {
    final LiveDetailActivity activity;

    FullScreenOrientationListener(LiveDetailActivity activity) {
        this.activity = activity;
    }

    public void onFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void onExitFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
