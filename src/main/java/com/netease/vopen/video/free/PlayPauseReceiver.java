/*
 * Broadcast receiver that toggles the fragment's video between paused and playing on any intent it
 * receives, keeping the usage time reporter in step.
 */
package com.netease.vopen.video.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.analytics2.UsageTimeReporter;

class PlayPauseReceiver extends BroadcastReceiver {
    final PlayerFragment fragment;

    PlayPauseReceiver(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens when the video view is absent.
        if (fragment.videoView != null) {
            if (fragment.isPlaying()) {
                fragment.videoView.pause();
                // On pause the reporter is stopped only when the app flag is not set. On resume it
                // is started only if not already running, so a running reporter is left alone.
                if (!VopenApp.getApp().isFlagSet())
                    UsageTimeReporter.getInstance().stop();
            } else {
                fragment.videoView.start();
                if (!UsageTimeReporter.getInstance().isRunning())
                    UsageTimeReporter.getInstance().start();
            }
        }
    }
}
