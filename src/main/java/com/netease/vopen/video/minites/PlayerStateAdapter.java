/*
 * Maps buffering events to playback statistics: buffering start records a play-begin point in the
 * fragment, and buffering end reports the play stats.
 */
package com.netease.vopen.video.minites;

import com.netease.vopen.video.PlayerControl;

class PlayerStateAdapter implements PlayerControl.BufferListener {
    final MinitesVideoFragment fragment;

    PlayerStateAdapter(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBufferingStart() {
        this.fragment.recordPlayBegin();
    }

    @Override
    public void onBufferingEnd() {
        this.fragment.reportPlayStats();
    }
}
