/*
 * Click handler that dismisses the guide and resumes the video view, so playback continues once
 * the guide is closed.
 */
package com.netease.vopen.video.free;

import android.view.View;

class RestartClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    RestartClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideGuide();
        fragment.videoView.start();
    }
}
