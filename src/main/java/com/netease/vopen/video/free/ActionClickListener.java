/*
 * Click handler that forwards any click, whichever view it came from, to the fragment's replay
 * action.
 */
package com.netease.vopen.video.free;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    ActionClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onReplayClick();
    }
}
