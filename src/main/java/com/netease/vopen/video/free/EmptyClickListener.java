/*
 * Click handler with an empty body, so attaching it consumes clicks on a view without any effect.
 */
package com.netease.vopen.video.free;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    EmptyClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // No op
    }
}
