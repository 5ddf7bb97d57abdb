package com.netease.vopen.feature.audio.base;

import com.netease.vopen.feature.audio.beans.IDetailBean;
import com.netease.vopen.feature.audio.beans.IMediaBean;

/**
 * What the audio info and directory sheets read from their host screen: the course detail,
 * the audio now playing, and the store-all action of the directory.
 */
public interface AudioSource {

    IDetailBean getDetailBean();

    IMediaBean getAudioBean();

    void onStoreDirector();
}
