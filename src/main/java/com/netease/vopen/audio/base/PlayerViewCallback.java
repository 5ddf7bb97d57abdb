/*
 * Forwards AudioPlayerView actions to the fragment's PlayerCallback. Each forwarded action runs
 * only when a callback is set. onMediaBound first stores the item on the fragment, so later share
 * and download actions pass that stored media. onShareResult goes to the fragment itself, and
 * isLoginAllowed defaults to true without a callback.
 */
package com.netease.vopen.audio.base;

import com.netease.vopen.audio.view.AudioPlayerView;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.crash.Logger;

class PlayerViewCallback implements AudioPlayerView.AudioActionListener {
    final BasePlayerFragment fragment;

    PlayerViewCallback(BasePlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMediaBound(IMediaBean mediaBean) {
        // Stored before the callback runs, so onShare and onDownloadClick later send this same
        // item.
        fragment.media = mediaBean;
        if (fragment.callback != null) {
            fragment.callback.onMediaSelected(fragment.media);
        }
    }

    @Override
    public void onShare() {
        if (fragment.callback != null) {
            fragment.callback.onShare(fragment.media);
        }
    }

    @Override
    public void onStoreClick() {
        if (fragment.callback != null) {
            fragment.callback.onPrevious();
        }

    }

    @Override
    public void onDownloadClick() {
        if (fragment.callback != null) {
            fragment.callback.onDownload(fragment.media);
        }
    }

    @Override
    public void onOrderClick() {
        // Only logs; no callback is invoked.
        Logger.d(BasePlayerFragment.TAG, "TODO: IMPLEMENT PLAY ORDER");
    }


    @Override
    public void onPlayListClick() {
        Logger.d(BasePlayerFragment.TAG, "SHOW PLAY LIST");
        if (fragment.callback != null) {
            fragment.callback.showPlayList();
        }
    }

    @Override
    public void onRetryClick() {
        if (fragment.callback != null) {
            fragment.callback.onPlayOrderChange();
        }
    }

    @Override
    public boolean isLoginAllowed() {
        // With no callback set, the answer is true.
        return fragment.callback != null ? fragment.callback.isReady() : true;
    }

    @Override
    public void onShareResult(int shareTo, int code, String message) {
        // Goes straight to the fragment and does not depend on a callback being set.
        fragment.onPlayerEvent(shareTo, code, message);
    }
}
