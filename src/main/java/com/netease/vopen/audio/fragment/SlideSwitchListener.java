/*
 * Forwards the slide switch state to the playlist manager as the stop-after-track flag.
 */
package com.netease.vopen.audio.fragment;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.view.SlideSwitch;

class SlideSwitchListener implements SlideSwitch.SlideListener {
    final TimerOffFragment fragment;

    SlideSwitchListener(TimerOffFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSlide(boolean isSelected) {
        AudioPlaylistManager.getInstance().setStopAfterTrack(isSelected);
    }
}
