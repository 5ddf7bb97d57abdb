/*
 * Handles the player's back button: in full screen it leaves full screen through the fragment's
 * full-screen listener, and otherwise it finishes the hosting activity.
 */
package com.netease.vopen.video.pay;

import com.netease.vopen.player.ne.BaseMediaController;

class PlayerBackListener implements BaseMediaController.OnBackListener {
    final PayVideoFragment fragment;

    PlayerBackListener(PayVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBack() {
        if (fragment.controller.isFullScreen()) {
            fragment.fullScreenListener.onExitFullScreen();
        } else {
            fragment.getActivity().finish();
        }
    }
}
