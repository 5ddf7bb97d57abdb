/*
 * Click handler that asks the fragment's player listener to replay; when no listener is set, the
 * click does nothing.
 */
package com.netease.vopen.video.free;

import android.view.View;

class BackRcmdClickListener implements View.OnClickListener {
    final BackRcmdFragment fragment;

    BackRcmdClickListener(BackRcmdFragment backRcmdFragment) {
        this.fragment = backRcmdFragment;
    }

    @Override
    public void onClick(View v) {
        if (null != fragment.playerListener) {
            fragment.playerListener.onReplay();
        }
    }
}
