/*
 * Handles the controller's back request for the video fragment. In full screen it leaves full
 * screen through the fragment's full-screen listener; otherwise it finishes the hosting activity.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.player.ne.BaseMediaController;

class BackListenerAdapter implements BaseMediaController.OnBackListener {
    final MinitesVideoFragment fragment;

    BackListenerAdapter(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBack() {
        if (this.fragment.controller.isFullScreen()) {
            this.fragment.fullScreenListener.onExitFullScreen();
        } else {
            this.fragment.getActivity().finish();
        }
    }
}
