package com.netease.vopen.live;

import com.netease.vopen.live.bean.LiveDetailBean;
import com.netease.vopen.live.bean.LiveUserCount;

/**
 * View callbacks driven by LivePercenter: SU marks success, ERR marks failure.
 */
public interface ILiveView {

    void onLiveDetailSU(LiveDetailBean liveDetail);

    void onLiveDetailERR();

    void onNumberSU(LiveUserCount.CountEntity liveUserCount);

    void onNumberERR();

    void onObtainFavoriteCountSU(int count);

    void onObtainFavoriteCountERR();

    void onDoFavoriteSU();

    void onDoFavoriteERR();

}
