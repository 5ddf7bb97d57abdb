package com.netease.vopen.audio;

import com.netease.vopen.audio.bean.SubInfo;

/**
 * What the album audio screen (AudioDetail) shows besides the player: the course's subscription card, the
 * store result and the store state of its catalogue. Written from AudioDetail, which implements it.
 */
public interface AudioCallback {

    void setSubInfo(SubInfo subInfo);

    void onStoreResult(int type);

    void setStoreState(boolean store);
}
