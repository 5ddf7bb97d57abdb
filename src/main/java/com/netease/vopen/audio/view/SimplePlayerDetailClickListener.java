/*
 * Opens the detail screen that matches the playlist's current media, chosen by getLocalFrom().
 * When there is no current media, it hides the simple player instead.
 */
package com.netease.vopen.audio.view;

import android.view.View;

import com.netease.vopen.audio.AudioDetail;
import com.netease.vopen.audio.column.ColumnAudioDetail;
import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.audio.plan.PlanAudioDetail;
import com.netease.vopen.beans.IMediaBean;

class SimplePlayerDetailClickListener implements View.OnClickListener {

    final AudioSimplePlayerView host;

    SimplePlayerDetailClickListener(AudioSimplePlayerView host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        IMediaBean mediaBean = AudioPlaylistManager.getInstance().getCurrentMedia();
        if (mediaBean != null) {
            // A localFrom of 2 opens ColumnAudioDetail by content id. A value of 3 opens
            // PlanAudioDetail with plan id, content id and the indicator's class name. Any other
            // value opens AudioDetail with pid and mid.
            if (mediaBean.getLocalFrom() == 2) {

                ColumnAudioDetail.start(host.getContext(),
                        mediaBean.getContentId());

            } else if (mediaBean.getLocalFrom() == 3) {
                PlanAudioDetail.start(host.getContext(), mediaBean.getPlanId(),
                        mediaBean.getContentId(), AudioIndicatorView.class.getSimpleName());
            } else {
                AudioDetail.start(host.getContext(), mediaBean.getPid(),
                        mediaBean.getMid(), AudioIndicatorView.class.getSimpleName());
            }
        } else {
            // With no current media there is nothing to open, so the view is hidden instead of
            // navigating.
            host.setViewVisible(false);
        }
    }
}
