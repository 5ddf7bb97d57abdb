/*
 * Dialog button listener that stores true through AppPrefs.setPlay2g3g, resumes or starts
 * playback, then shows the play_2g tip in player_content.
 */
package com.netease.vopen.video;

import android.content.DialogInterface;

import com.netease.vopen.R;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.util.TipUtils;

class ResumePlayClickListener implements DialogInterface.OnClickListener {
    final BasePlayerFragment owner;

    ResumePlayClickListener(BasePlayerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPrefs.setPlay2g3g(this.owner.getActivity(), true);
        // A player already in a playback state is simply started; otherwise the video is loaded
        // first. Both branches report onPlayStarted.
        if (this.owner.getPlayer().isInPlaybackState()) {
            this.owner.getPlayer().start();
            this.owner.onPlayStarted();
        } else {
            this.owner.loadVideo();
            this.owner.onPlayStarted();
        }
        TipUtils.showTipWithResId(this.owner.getActivity(),
                R.string.play_2g, R.id.player_content);
    }
}
