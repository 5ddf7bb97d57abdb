/*
 * Click handler that starts video playback through the fragment's startPlayVideo, whatever view
 * was clicked.
 */
package com.netease.vopen.video.free;

import android.view.View;

class OpenClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    OpenClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startPlayVideo();
    }
}
