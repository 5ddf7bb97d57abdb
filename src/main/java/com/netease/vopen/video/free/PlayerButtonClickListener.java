/*
 * Click handler that signals the end of the ad through adFinishListener, and does nothing when
 * none is registered.
 */
package com.netease.vopen.video.free;

import android.view.View;

class PlayerButtonClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    PlayerButtonClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.adFinishListener != null) {
            fragment.adFinishListener.onAdFinish();
        }

    }
}
