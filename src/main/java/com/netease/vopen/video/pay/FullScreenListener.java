/*
 * Turns the player's full-screen requests into orientation requests on the activity; the
 * activity's onConfigurationChanged then swaps the layout for the new orientation.
 */
package com.netease.vopen.video.pay;

import android.content.pm.ActivityInfo;

import com.netease.vopen.player.ne.OnFullScreenListener;

class FullScreenListener implements OnFullScreenListener {
    final PayVideoActivity activity;

    FullScreenListener(PayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    @Override
    public void onExitFullScreen() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
