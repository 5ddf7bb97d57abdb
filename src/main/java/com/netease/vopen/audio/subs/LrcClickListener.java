/*
 * Click handler for the lyric view that only writes a debug log entry on each click.
 */
package com.netease.vopen.audio.subs;

import android.view.View;

import com.netease.vopen.crash.Logger;

class LrcClickListener implements View.OnClickListener {

    final LrcView view;

    LrcClickListener(LrcView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("LrcView", "ON CLICK");
    }
}
