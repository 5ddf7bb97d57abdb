/*
 * Click handler that forwards every click on its view to the fragment's onAdClick.
 */
package com.netease.vopen.video.free;

import android.view.View;

class PlayerActionClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    PlayerActionClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onAdClick();
    }
}
