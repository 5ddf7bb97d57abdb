/*
 * Click handler that hides the pause ad panel by setting it GONE, so it also stops taking layout
 * space.
 */
package com.netease.vopen.video.free;

import android.view.View;

class HideOverlayClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    HideOverlayClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pauseAdPanel.setVisibility(View.GONE);
    }
}
