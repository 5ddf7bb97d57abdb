package com.netease.vopen.video.free;

import android.content.DialogInterface;

/**
 * Resumes playback with true when the share dialog closes, balancing the pauseAndSave that share()
 * makes before showing it.
 */
class ShareDismissListener implements DialogInterface.OnDismissListener {
    final VideoDetailBase detailBase;

    ShareDismissListener(VideoDetailBase videoDetailBase) {
        this.detailBase = videoDetailBase;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        detailBase.playerFragment.resumePlay(true);
    }
}
