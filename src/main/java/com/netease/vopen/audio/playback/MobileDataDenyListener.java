/*
 * Negative-button handler of the mobile-data dialog: it sets only the manager's mobileDataAllowed
 * flag and leaves the preference unchanged and playback paused.
 */
package com.netease.vopen.audio.playback;

import android.content.DialogInterface;

class MobileDataDenyListener implements DialogInterface.OnClickListener {
    final PlaybackManager manager;

    MobileDataDenyListener(PlaybackManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        manager.mobileDataAllowed = true;
    }
}
