/*
 * Reacts to the media controller's up action by calling the activity's sendUp. It skips this if
 * the activity reports an up already sent, or if no network is available, and drops the action
 * silently in both cases.
 */
package com.netease.vopen.video.live;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.net.NetUtils;
import com.netease.vopen.player.ne.LiveMediaController;

class FavoriteUpListener implements LiveMediaController.OnUpListener {
    final LivePlayerFragment fragment;

    FavoriteUpListener(LivePlayerFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onUp() {
        boolean hasUp = fragment.activity.hasUp();
        if (hasUp) return;
        if (NetUtils.isNetworkAvailable(VopenApp.appContext)) {
            fragment.activity.sendUp();
        }
    }
}
