/*
 * Dismisses the info dialog, then opens the video screen with the play and video ids of the
 * dialog's current media.
 */
package com.netease.vopen.audio.fragment;

import android.view.View;

import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;

class PlayVideoClickListener implements View.OnClickListener {
    final AudioInfoDialog dialog;

    PlayVideoClickListener(AudioInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        FreeVideoActivity.start(dialog.getContext(), dialog.media.getPlayId(), dialog.media.getMvId(), null);
    }
}
