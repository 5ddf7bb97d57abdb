/*
 * On a network change, reloads the fragment's video if it is flagged for resuming and the video
 * view is not paused. For a playback recording it also seeks back to the stored position. In every
 * other case it calls the fragment's needsMobileConfirm.
 */
package com.netease.vopen.video.live;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.video.live.bean.LiveDetailBean;

class PlayerLoginCallback implements VopenApp.NetworkChangeListener {
    final LivePlayerFragment fragment;
    PlayerLoginCallback(LivePlayerFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onNetworkChanged() {
        if (fragment.resumeNeeded && !fragment.videoView.isPaused()) {
            fragment.loadVideo();
            if (fragment.liveDetail.getStatus() == LiveDetailBean.LiveStatus.PLAYBACK)
                fragment.videoView.seekTo(fragment.playbackPosition);
        } else {
            fragment.needsMobileConfirm();
        }
    }
}
