package com.netease.vopen.coursemenu.view;

import com.netease.awakening.music.bean.IMusicInfo;
import com.netease.vopen.audio.bean.SubInfo;
import com.netease.vopen.beans.IDetailBean;

import java.util.List;

/**
 * What audio/presenter/AudioPresenter tells the album audio screen (audio/VopenAudioDetail): the
 * album and its tracks once loaded, a failed load, a store's progress and the subscription the
 * current track belongs to.
 */
public interface AudioDetailView {

    void onDetailLoaded(IDetailBean detailBean, List<IMusicInfo> results);

    void onLoadFailed(String error);

    void onProgressChanged(int percent);

    void showSubInfo(SubInfo subInfo);
}
