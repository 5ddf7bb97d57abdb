/*
 * Maps the toggle's checked state to playback mode on every change: checked switches the fragment
 * to video, and unchecked switches it to audio.
 */
package com.netease.vopen.video.free;

import android.widget.CompoundButton;

class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PlayerFragment fragment;

    ToggleCheckListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.switchToVideo();
        } else {
            fragment.switchToAudio();
        }
    }
}
