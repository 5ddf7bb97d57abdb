package com.netease.vopen.audio.plan;

import com.netease.vopen.audio.base.BasePlayerFragment;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.crash.Logger;

/**
 * Forwards player fragment events to the owner's view callback; every forward checks viewCallback
 * for null.
 */
class PlanPlayerCallback implements BasePlayerFragment.PlayerListener {

    final PlanAudioPresenter owner;

    PlanPlayerCallback(PlanAudioPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onMediaChanged(IMediaBean mediaBean) {
        // Current media is recorded even when null or when no view is attached.
        owner.currentMedia = mediaBean;
        if (owner.currentMedia != null && owner.viewCallback != null) {
            owner.viewCallback.showMedia(owner.currentMedia);
        }
    }

    @Override
    public void onShare(IMediaBean mediaBean) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onMediaClick(IMediaBean mediaBean) {
        if (owner.viewCallback != null) {
            owner.viewCallback.handleMediaClick(mediaBean);
        }
    }

    @Override
    public void onShowPlaylist(){
        Logger.debug(PlanAudioPresenter.TAG, "SHOW PLAY LIST");
        if (owner.viewCallback != null) {
            owner.viewCallback.showPlaylist();
        }
    }

    @Override
    public void onMenuClick() {
        if (owner.viewCallback != null) {
            owner.viewCallback.showMenu();
        }
    }

    @Override
    public boolean onPrepare(){
        // Preparation result comes straight from the owner.
        return owner.prepareMedia();
    }

}
