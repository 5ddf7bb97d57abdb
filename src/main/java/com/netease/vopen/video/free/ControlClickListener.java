/*
 * Click handler that hands any click to the fragment's ad click handling through onAdClick.
 */
package com.netease.vopen.video.free;

import android.view.View;

class ControlClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    ControlClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onAdClick();
    }
}
