/*
 * Reacts to player playback changes: on resume it hides the fragment's loading view and tells the
 * fragment that play started, while pauses are ignored.
 */
package com.netease.vopen.video.pay;

import android.view.View;

import com.netease.vopen.video.PlayerControl;

class PlaybackStateListener implements PlayerControl.PlaybackListener {
    final PayVideoFragment fragment;

    PlaybackStateListener(PayVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.onPlayStarted();
    }
}
