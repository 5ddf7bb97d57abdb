/*
 * Handles actions from the custom media controller. The clarity and subtitle buttons hide the
 * controller before opening their panel, and play-next routes the chosen video according to which
 * screen hosts the fragment.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.activity.PlayerActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.player.view.MyMediaController;
import com.netease.vopen.analytics2.AnalyticsHelper;

class MediaActionListener implements MyMediaController.OnActionListener {

    final PlayerFragment fragment;

    MediaActionListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClearNessListener() {
        fragment.mediaController.hide();
        fragment.showClearness();
    }

    @Override
    public void onSubtitleListener() {
        fragment.mediaController.hide();
        fragment.showSubContent();
    }

    @Override
    public void onPlayNextListsner(VideoBean video) {
        // A VDetail host opens the video by its pid and mid, and a PlayerActivity host selects it
        // by its number; any other host only gets the analytics event.
        if (fragment.host instanceof VDetail) {
            VDetail.startWithVideo(fragment.host, video.getPid(), video.getMid());
        } else if (fragment.host instanceof PlayerActivity) {
            ((PlayerActivity) fragment.host).selectVideo(video.getPNumber(), true);
        }
        AnalyticsHelper.trackEvent(VopenApp.appContext, "fsp_next_click", null);
    }
}
