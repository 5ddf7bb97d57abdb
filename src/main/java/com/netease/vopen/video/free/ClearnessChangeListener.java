/*
 * Applies a clarity choice from the chooser view. It saves the current progress, switches the
 * controller and video to the new clarity and restarts playback. It then stores the choice as the
 * app preference and logs an analytics event.
 */
package com.netease.vopen.video.free;

import com.netease.vopen.R;
import com.netease.vopen.app.AppPrefs;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.VideoBean;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.video.free.view.ClearnessChooseView;

class ClearnessChangeListener implements ClearnessChooseView.OnClearnessChooseListener {

    final PlayerFragment fragment;

    ClearnessChangeListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClearnessChoose(VideoBean video, Clearness clearness) {
        fragment.hideClearness();
        // Progress is saved before startPlay restarts the stream at the new clarity.
        fragment.savePlayRecord();
        fragment.mediaController.setClearNessType(clearness);
        video.setClearNessType(clearness);
        fragment.startPlay(false);
        AppPrefs.setClearness(VopenApp.appContext, clearness);
        // Any clarity other than SHD, HD or SD leaves this key empty, and it is passed to
        // trackEvent as it stands.
        String eventKey = "";
        switch (clearness) {
            case SHD:
                eventKey = "fsp_highDefinition_click";
                break;
            case HD:
                eventKey = "fsp_standardDefinition_click";
                break;
            case SD:
                eventKey = "fsp_smoothDefinition_click";
                break;
        }
        fragment.showToastWithShortLength(fragment.getString(R.string.change_clearness), -1L);
        AnalyticsHelper.trackEvent(VopenApp.appContext, eventKey, null);
    }
}
