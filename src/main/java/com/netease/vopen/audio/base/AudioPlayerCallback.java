package com.netease.vopen.audio.base;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.vopen.audio.collect.CollectPresenter;
import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;

/**
 * What the audio player fragment asks of the screen that hosts it (AudioBaseActivity): the
 * current album and track, the track switches of the awakening player, and the actions of its
 * buttons (collect, more menu, catalog sheet, retry).
 */
public interface AudioPlayerCallback {

    IMediaBean getMediaBean();

    IDetailBean getDetailBean();

    void onMusicInfoChanged(IMusicInfo info);

    void collect();

    CollectPresenter getCollectPresenter();

    void showMediaCollectDialog();

    void showAlbumCollectDialog();

    void showBottomSheet();

    void showMoreMenu();

    void showPlayerMessage(String msg);

    void reload();
}
