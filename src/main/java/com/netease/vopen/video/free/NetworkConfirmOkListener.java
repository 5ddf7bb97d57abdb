/*
 * Dialog button handler that first saves the preference allowing 2G/3G playback. It then resumes
 * the player if it is already in a playback state, or starts playback otherwise, and finally
 * notifies the host through onPlayStart.
 */
package com.netease.vopen.video.free;

import android.content.DialogInterface;

import com.netease.vopen.app.AppPrefs;

class NetworkConfirmOkListener implements DialogInterface.OnClickListener {

    final VideoDetailBase host;

    NetworkConfirmOkListener(VideoDetailBase host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPrefs.setPlay2g3g(host, true);
        if (host.playerFragment.isInPlaybackState()) {
            host.playerFragment.resumePlay(false);
        } else {
            host.startPlayback(true);
        }
        host.onPlayStart();
    }
}
