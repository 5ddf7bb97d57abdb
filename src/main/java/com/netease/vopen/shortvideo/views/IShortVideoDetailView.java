package com.netease.vopen.shortvideo.views;

import com.netease.vopen.shortvideo.beans.ShortVideoInfo;

/**
 * What a short-video page is told by its ShortVideoDetailPresenter.
 */
public interface IShortVideoDetailView {
    void onVideoInfoLoaded(ShortVideoInfo videoInfo);

    void onLoadFailed(String msg);

    void onVoteResult(String msg, boolean vote);

    void onStoreSuccess(String msg);

    void onStoreCancelled(String msg);

    void onRequestFailed(String msg);
}
