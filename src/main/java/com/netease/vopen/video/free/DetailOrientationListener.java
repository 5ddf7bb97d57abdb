/*
 * Turns device tilt into orientation requests. When the conditions hold and the reading falls in a
 * band, it disables itself, posts an orientation message to the detail's handler, and posts
 * message 1 three seconds later to re-enable.
 */
package com.netease.vopen.video.free;

import android.content.Context;
import android.view.OrientationEventListener;

import com.netease.vopen.crash.Logger;

/**
 * 重力感应,屏幕翻转
 */
class DetailOrientationListener extends OrientationEventListener {
    private final VDetail detail;

    DetailOrientationListener(VDetail detail, Context applicationContext) {
        super(applicationContext);
        this.detail = detail;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        // Acts only when a player exists, the player reports not enabled, and the info fragment's
        // tool view is showing.
        if (detail.playerFragment != null && !detail.playerFragment.isEnabled()
                && !detail.getInfoFragment().isToolViewHidden()) {
            Logger.d("rotation", "rotation : " + rotation);
            // Readings of 31–59, 121–239 and 301–329 match no band and are ignored, as is -1.
            if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                disable();
                detail.handler.sendEmptyMessage(0);
                detail.handler.sendEmptyMessageDelayed(1, 3000);
            } else if ((rotation >= 60) && (rotation <= 120)) {
                disable();
                detail.handler.sendEmptyMessage(2);
                detail.handler.sendEmptyMessageDelayed(1, 3000);
            } else if ((rotation >= 240) && (rotation <= 300)) {
                disable();
                detail.handler.sendEmptyMessage(3);
                detail.handler.sendEmptyMessageDelayed(1, 3000);

            }
        }
    }
}
