/*
 * Handles the screen-mode button by asking the fragment's listener to enter full screen when
 * fullScreen is false and to exit it otherwise. This handler does not change fullScreen itself,
 * and does nothing when no listener is set.
 */
package com.netease.vopen.video.free;

import android.view.View;

class ScreenModeClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    ScreenModeClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.fullScreen) {
            if (fragment.listener != null) {
                fragment.listener.onEnterFullScreen();
            }
        } else {
            if (fragment.listener != null) {
                fragment.listener.onExitFullScreen();
            }
        }
    }
}
