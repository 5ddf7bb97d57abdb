package com.netease.vopen.feature.video.live;

import com.netease.vopen.feature.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.live.bean.LiveUserCount;

/**
 * View callbacks driven by LiveDetailPresenter: SU marks success, ERR marks failure.
 */
public interface LiveDetailView {

    void onLiveDetailSU(LiveDetailBean liveDetail);

    void onLiveDetailERR();

    void onNumberSU(LiveUserCount.CountEntity liveUserCount);

    void onNumberERR();

    void onObtainFavoriteCountSU(int count);

    void onObtainFavoriteCountERR();

    void onDoFavoriteSU();

    void onDoFavoriteERR();

}
