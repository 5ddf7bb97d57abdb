/*
 * Player fragment host callback that finishes PlayerActivity on close; opening needs no action.
 */
package com.netease.vopen.activity;

import com.netease.vopen.video.free.PlayerFragment;

class PlayerFinishListener implements PlayerFragment.HostCallback {
    final PlayerActivity activity;

    PlayerFinishListener(PlayerActivity playerActivity){
        this.activity = playerActivity;
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
