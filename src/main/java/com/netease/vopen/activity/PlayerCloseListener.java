/*
 * Finishes PlayerActivity when the player fragment reports that its ad has finished.
 */
package com.netease.vopen.activity;

import com.netease.vopen.video.free.PlayerFragment;

class PlayerCloseListener implements PlayerFragment.OnAdFinishListener {
    final PlayerActivity activity;

    PlayerCloseListener(PlayerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAdFinish() {
        activity.finish();
    }
}
