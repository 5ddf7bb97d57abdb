package com.netease.vopen.video.live;

import com.netease.vopen.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.live.bean.LiveUserCount;

/**
 * Screen-side callbacks for LivePresenter, reached through PresenterViewBridge. Each request has
 * one success and one failure method. The partake request reports failure from several reply
 * paths.
 */
public interface LiveDetailView {

    /**
     * display the data of live detail.
     *
     * @param liveDetailBean
     */
    public void showLiveDetail(LiveDetailBean liveDetailBean);

    /**
     * called when the live detail request failed
     */
    public void onLiveDetailFailed();

    /**
     * show  the number of total people.
     *
     * @param countEntity
     */
    public void showCountEntity(LiveUserCount.CountEntity countEntity);

    /**
     * called when the user count request failed
     */
    public void onUserCountFailed();

    /**
     * show the number on line one moment
     *
     * @param count
     */
    void showUserCount(int count);

    /**
     * called if the request num on line failed.
     */
    void onOnlineCountFailed();

    /**
     * the partake request is success
     */
    void onPartakeSuccess();

    /**
     * the partake request is failed
     */
    void onPartakeFailed();
}
