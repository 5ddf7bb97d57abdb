/*
 * Handles closing the subtitle view. It releases a held wake lock, fades out and hides blurBg,
 * restores the gold-theme plan countdown, and sets the action view's visibility from whether the
 * button layout is showing.
 */
package com.netease.vopen.audio.view;

import android.view.View;

import com.netease.vopen.audio.subtitle.Callback;

class PlayerSubtitleCallback implements Callback {

    final AudioPlayerView host;

    PlayerSubtitleCallback(AudioPlayerView host) {
        this.host = host;
    }

    @Override
    public void onClose() {
        // Released only when held, since releasing an unheld wake lock throws.
        if (host.wakeLock != null && host.wakeLock.isHeld())
            host.wakeLock.release();
        host.blurBg.startAnimation(host.fadeOut);
        host.blurBg.setVisibility(View.GONE);
        if (host.isGoldTheme) host.planCountdownView.setVisibility(View.VISIBLE);
        host.setActionViewVisible(host.btnLayout.getVisibility() == View.VISIBLE);

        if (host.isGoldTheme) host.planCountdownView.setVisibility(View.VISIBLE);
        host.setActionViewVisible(host.btnLayout.getVisibility() == View.VISIBLE);
    }
}
