/*
 * Dialog button handler that calls pauseAndSave(true) on the host's player fragment. That fragment
 * must be set before the dialog can be answered.
 */
package com.netease.vopen.video.free;

import android.content.DialogInterface;

class NetworkConfirmCancelListener implements DialogInterface.OnClickListener {

    final VideoDetailBase host;

    NetworkConfirmCancelListener(VideoDetailBase host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.playerFragment.pauseAndSave(true);
    }
}
