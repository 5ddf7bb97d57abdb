/*
 * Handles the share-to-unlock click for a PlayerPlaybackCallback, reaching the view through
 * host.host. It acts only when the bean's lock status is not 1 and an actionListener is set. It
 * then passes the service's plan id, directory id and directory title to onShareUnlock.
 */
package com.netease.vopen.audio.view;

import android.view.View;

import com.netease.vopen.audio.lib.service.AudioService;
import com.netease.vopen.wminutes.beans.PlanContentBean;

class PlanClickListener implements View.OnClickListener {

    final PlayerPlaybackCallback host;

    PlanClickListener(PlayerPlaybackCallback host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (host.host.mediaBean.getLockStatus() != 1) {
            if (host.host.actionListener != null) {
                PlanContentBean bean = AudioService.getInstance().getPlanContent();
                // With no plan content from the service, the click does nothing.
                if (bean != null) {
                    host.host.actionListener.onShareUnlock(bean.planId, bean.directoryId, bean.directoryTitle);
                }
            }
        }
    }
}
