/*
 * Once the user releases the seek bar, each shown subtitle track is resynchronised to the new
 * position and the host refreshes its subtitles. Progress changes during the drag are ignored.
 */
package com.netease.vopen.video.free;

import android.widget.SeekBar;

import com.netease.vopen.player.view.MyMediaController;

class SeekProgressListener implements MyMediaController.OnProgressChangedListener {

    final PlayerFragment fragment;

    SeekProgressListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged() {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fragment.hasSubtitle1Shown()) {
            fragment.subtitleView1.resync();
        }
        if (fragment.hasSubtitle2Shown()) {
            fragment.subtitleView2.resync();
        }
        if (fragment.host != null)
            fragment.host.refreshSrt();
    }
}
