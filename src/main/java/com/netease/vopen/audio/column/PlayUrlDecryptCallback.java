/*
 * Completion callback for fetchPlayUrl: on success the local URL becomes the presenter's one-item
 * playlist and is played, and on failure the detail screen closes.
 */
package com.netease.vopen.audio.column;

import com.netease.vopen.audio.lib.playlist.AudioPlaylistManager;
import com.netease.vopen.encrypt.m3u8.DownloadManager;

class PlayUrlDecryptCallback implements DownloadManager.DownloadListener2 {
    final ColumnAudioPresenter presenter;

    PlayUrlDecryptCallback(ColumnAudioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String localUrl) {
        //创建audioBean, 放入playerlist, 播放
        presenter.audioDetail = presenter.buildDetailBean(localUrl);
        presenter.setPlayList(presenter.audioDetail);

        // The playlist and its database copy are set even if mobile data is refused; only
        // registering the pay audio, which loadData later matches by cId, and starting playback
        // wait for this check.
        if (presenter.checkNetworkAllowed()) {
            AudioPlaylistManager.getInstance().setPayAudio(presenter.payAudioBean);
            presenter.playVideo();
        }
    }

    @Override
    public void onError() {
        presenter.onLoadFailed();
    }
}
