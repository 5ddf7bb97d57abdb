/*
 * When the media controller appears, shows the subtitle bar spacer and keeps the sub-content panel
 * gone, so the panel and the controller are not shown together.
 */
package com.netease.vopen.video.minites;

import android.view.View;

import com.netease.vopen.player.ne.BaseMediaController;

class ShownListenerAdapter implements BaseMediaController.OnShownListener {
    final MinitesVideoFragment fragment;

    ShownListenerAdapter(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShown() {
        this.fragment.subtitleBarSpace.setVisibility(View.VISIBLE);
        this.fragment.subContentLayout.setVisibility(View.GONE);
    }
}
