/*
 * Keeps overlay views in step with the media controller. When it shows, the title bar matching the
 * screen mode, the volume view, the subtitle spacer and the screen-lock button appear, and when it
 * hides they go away. Both directions close the clarity, subtitle and directory panels so none of
 * them stays open alongside the controller.
 */
package com.netease.vopen.video.free;

import android.view.View;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.player.view.MyMediaController;
import com.netease.vopen.util.system.AppInstallUtils;

class MediaControllerShowListener implements MyMediaController.OnMediaPlayerShowupListener  {

    final PlayerFragment fragment;

    MediaControllerShowListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShowup() {
        if (fragment.fullScreen) {
            fragment.showFullTitleBar();
        } else {
            fragment.showNormalTitleBar();
        }
        fragment.hideClearness();
        fragment.hideSubContent();
        fragment.hideDirFragment();
        fragment.updateVolumeView();
        fragment.subtitleBarSpace.setVisibility(View.VISIBLE);
        // The volume level is read again from the system each time the controller appears, so
        // changes made outside the player are shown.
        fragment.volumeView.setVolume(AppInstallUtils.getVolumePercent(VopenApp.appContext));
        fragment.screenLockNormal.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        fragment.hideTitleBars();
        fragment.hideDirFragment();
        fragment.hideClearness();
        fragment.hideSubContent();
        fragment.volumeView.setVisibility(View.GONE);
        fragment.subtitleBarSpace.setVisibility(View.GONE);
        fragment.screenLockNormal.setVisibility(View.GONE);
    }
}
