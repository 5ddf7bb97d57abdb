/*
 * Resets the player's side panels when the video view starts preparing a new stream. It closes the
 * directory and recommendation panels, clears subtitles, reloads the directory list and rebuilds
 * the play-next button from that list, then logs the view's current and target states.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.player.view.MyVideoView;
import com.netease.vopen.crash.Logger;

class VideoPreparingListener implements MyVideoView.PreparingListener {

    final PlayerFragment fragment;

    VideoPreparingListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreparing() {
        fragment.hideDirFragment();
        fragment.hideRecommendFragment();
        fragment.clearSubtitles();
        // The list is reloaded before setPlayNextButton reads it, so the next button is built from
        // the fresh list.
        fragment.dirFragment.refreshList(true);
        fragment.mediaController.setPlayNextButton(fragment.dirFragment.getVideoList(), fragment.videoBean);
        Logger.debug("PlayerFragment", "mVideoView state 0 : " + fragment.videoView.mCurrentState + " mVideoView.target : " + fragment.videoView.mTargetState);
    }
}
