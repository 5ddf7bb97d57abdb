/*
 * Ties player pause and start events to the study-plan timer. Pausing syncs study progress, pauses
 * the timer and saves the video progress. Starting restarts the timer, hides the loading view and
 * calls the fragment's startPlayback.
 */
package com.netease.vopen.video.minites;

import android.view.View;

import com.netease.vopen.video.PlayerControl;
import com.netease.vopen.wminutes.PlanManager;

class PlayerListenerAdapter implements PlayerControl.PlaybackListener {
    final MinitesVideoFragment fragment;

    PlayerListenerAdapter(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaybackPaused() {
        PlanManager.getInstance().syncStudyProgress();
        PlanManager.getInstance().pauseTimer();
        this.fragment.saveProgress();
    }

    @Override
    public void onPlaybackStarted() {
        PlanManager.getInstance().startTimer();
        this.fragment.loadingView.setVisibility(View.GONE);
        this.fragment.startPlayback();
    }
}
