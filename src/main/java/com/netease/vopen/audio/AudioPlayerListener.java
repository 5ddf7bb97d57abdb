package com.netease.vopen.audio;

import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.feature.audio.bean.SubInfo;

/**
 * What the collection screen (audio/collect/CollectDetailActivity) hears from its CollectPresenter: the
 * load (0 loaded, anything else failed), the store state and the playlist's media. Written from that screen,
 * which implements it.
 */
public interface AudioPlayerListener {

    void onLoadStart();

    void onLoadResult(int status);

    void onStoreStateChanged(boolean store);

    void onProgressChanged(int progress);

    void onMediaPrepared(IMediaBean bean);

    void onMediaChanged(IMediaBean bean);

    void onPlayStarted();

    void onPlayPaused();

    void onPlayCompleted();

    void onSubInfoLoaded(SubInfo subInfo);
}
