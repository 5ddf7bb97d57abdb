/*
 * Passes player-fragment events to the presenter: a media selection updates owner.currentMedia and
 * notifies the view, download and play-list requests go to the view callback, a play-order request
 * calls the view's retryLoad, and back handling returns owner.prepareMedia(). Each view call is
 * skipped when the view callback is null.
 */
package com.netease.vopen.audio.plan;

import com.netease.vopen.audio.base.BasePlayerFragment;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.crash.Logger;

class PlanPlayerCallback implements BasePlayerFragment.PlayerCallback {

    final PlanAudioPresenter owner;

    PlanPlayerCallback(PlanAudioPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onMediaSelected(IMediaBean mediaBean) {
        // currentMedia is stored even when null; only the view notification is skipped.
        owner.currentMedia = mediaBean;
        if (owner.currentMedia != null && owner.viewCallback != null) {
            owner.viewCallback.onMediaChanged(owner.currentMedia);
        }
    }

    @Override
    public void onShare(IMediaBean mediaBean) {
    }

    @Override
    public void onSeekRequest() {
    }

    @Override
    public void onDownloadRequest(IMediaBean mediaBean) {
        if (owner.viewCallback != null) {
            owner.viewCallback.onDownloadRequested(mediaBean);
        }
    }

    @Override
    public void onPlayListRequest(){
        Logger.debug(PlanAudioPresenter.TAG, "SHOW PLAY LIST");
        if (owner.viewCallback != null) {
            owner.viewCallback.showBottomSheet();
        }
    }

    @Override
    public void onPlayOrderRequest() {
        if (owner.viewCallback != null) {
            owner.viewCallback.retryLoad();
        }
    }

    @Override
    public boolean shouldHandleBack(){
        return owner.prepareMedia();
    }

}
