/*
 * When the media controller is hidden, hides both the subtitle bar spacer and the sub-content
 * panel of the video fragment.
 */
package com.netease.vopen.video.minites;

import android.view.View;

import com.netease.vopen.player.ne.BaseMediaController;

class HiddenListenerAdapter implements BaseMediaController.OnHiddenListener {
    final MinitesVideoFragment fragment;

    HiddenListenerAdapter(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHidden() {
        this.fragment.subtitleBarSpace.setVisibility(View.GONE);
        // The sub content goes away with the controller, which is why ControllerActionAdapter
        // hides the controller before showing it.
        this.fragment.subContentLayout.setVisibility(View.GONE);
    }
}
