/*
 * Click handler that calls the fragment's adFinishListener when one is set and otherwise ignores
 * the click.
 */
package com.netease.vopen.video.free;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    PlayerClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.adFinishListener != null) {
            fragment.adFinishListener.onAdFinish();
        }

    }
}
