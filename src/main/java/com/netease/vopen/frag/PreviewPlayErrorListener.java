/*
 * A long press on the video shows the fragment's error view. The listener then returns false to
 * the player control.
 */
package com.netease.vopen.frag;

import com.netease.vopen.video.PlayerControl;
import com.netease.vopen.video.listener.OnVideoLongClickListener;

class PreviewPlayErrorListener implements OnVideoLongClickListener {

    final PreviewPlayFragment fragment;

    PreviewPlayErrorListener(PreviewPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onVideoLongClick(PlayerControl pc, int width, int height) {
        fragment.showError();
        return false;
    }
}
