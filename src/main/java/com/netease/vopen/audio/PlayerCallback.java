/*
 * Forwards player-fragment events to AudioPresenter, reading and writing its package-visible
 * fields. Selecting a track stores it as the presenter's current media, requests its comment total
 * under id 2 (handled in the presenter's networkCallBack) and notifies the view. Seek requests
 * trigger the presenter's favourite toggle. Download, playlist and play-order requests are passed
 * to the view only when one is attached.
 */
package com.netease.vopen.audio;

import com.netease.vopen.audio.base.BasePlayerFragment;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.crash.Logger;

class PlayerCallback implements BasePlayerFragment.PlayerCallback {
    final AudioPresenter presenter;

    PlayerCallback(AudioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMediaSelected(IMediaBean mediaBean) {
        // The field is set even to null, so a null selection clears the current media and skips
        // the request and the notification.
        presenter.currentMedia = mediaBean;
        if (presenter.currentMedia != null) {
            // 获取跟帖总数
            String url = String.format("http://comment.api.example/api/json/thread/total/%s/%s", "video_bbs",
                    presenter.currentMedia.getCommentId());
            Logger.log(AudioPresenter.TAG, "开始跟帖总数URL : " + url);
            NetworkManager.getInstance().requestWithCallback(presenter, 2, null, url, null);
            if (presenter.viewCallback != null) {
                presenter.viewCallback.onMediaChanged(presenter.currentMedia);
            }
        }
    }

    @Override
    public void onShare(IMediaBean mediaBean) {

    }

    @Override
    public void onSeekRequest() {
        Logger.log(AudioPresenter.TAG, "store to favorite");
        // clearState toggles the current track's favourite state, so this event stores or unstores
        // it.
        presenter.clearState();
    }

    @Override
    public void onDownloadRequest(IMediaBean audioBean) {
        if (presenter.viewCallback != null) {
            presenter.viewCallback.onDownloadRequested(audioBean);
        }
    }

    @Override
    public void onPlayListRequest() {
        Logger.log(AudioPresenter.TAG, "SHOW PLAY LIST");
        if (presenter.viewCallback != null) {
            presenter.viewCallback.showBottomSheet();
        }
    }

    @Override
    public void onPlayOrderRequest() {
        // Play-order requests are mapped to the view's retryLoad.
        if (presenter.viewCallback != null) {
            presenter.viewCallback.retryLoad();
        }
    }

    @Override
    public boolean shouldHandleBack() {
        return presenter.prepareMedia();
    }
}
