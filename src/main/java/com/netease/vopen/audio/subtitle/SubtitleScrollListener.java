/*
 * Turns subtitle list events into view changes. When a row settles, the view seeks to that row;
 * when scrolling resumes, the controls are hidden; a click closes the panel.
 */
package com.netease.vopen.audio.subtitle;

import android.view.View;

import com.netease.vopen.audio.subs.LrcEventHost;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.player.subtile.SRT;

class SubtitleScrollListener implements LrcEventHost.LrcListener {

    final AudioSubtitleView view;

    SubtitleScrollListener(AudioSubtitleView view) {
        this.view = view;
    }

    @Override
    public void onRowChanged(int newRow, SRT subtitle) {
        Logger.debug(AudioSubtitleView.TAG, "SUBTITLE SCROLL IDLE");
        // The seek is posted to the view's main handler instead of running inline in the callback.
        view.mainHandler.post(new SeekToSubtitleRunnable(this, subtitle));
    }

    @Override
    public void onScrollResumed() {
        view.setControlsVisible(false);
    }

    @Override
    public void onClick() {
        Logger.debug(AudioSubtitleView.TAG, "TOGGLE SUBTITLE VIEW");
        view.setVisibility(View.GONE);
        view.startAnimation(view.fadeAnimation);
        // The close callback runs after the view is already hidden and its fade animation has
        // started.
        view.callback.onClose();
        view.setControlsVisible(false);
    }
}
