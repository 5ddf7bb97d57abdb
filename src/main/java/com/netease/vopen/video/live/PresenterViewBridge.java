/*
 * Implements the presenter's callback interface by forwarding every call unchanged to the
 * presenter's view field. presenter.view is read at each call rather than captured, so a client
 * built with this bridge reports to whichever view the presenter holds when a response arrives.
 * Arguments pass through without checks, and a null view at that moment would throw a
 * NullPointerException.
 */
package com.netease.vopen.video.live;

import com.netease.vopen.video.live.bean.LiveDetailBean;
import com.netease.vopen.video.live.bean.LiveUserCount;

class PresenterViewBridge implements LivePresenter.LivePresenterView {
    final LivePresenter presenter;

    PresenterViewBridge(LivePresenter presenter) {
        this.presenter = presenter;
    }

    public void showLiveDetail(LiveDetailBean liveDetailBean) {
        presenter.view.showLiveDetail(liveDetailBean);
    }

    public void onLiveDetailFailed() {
        presenter.view.onLiveDetailFailed();
    }

    public void showCountEntity(LiveUserCount.CountEntity countEntity) {
        presenter.view.showCountEntity(countEntity);
    }

    public void onUserCountFailed() {
        presenter.view.onUserCountFailed();
    }

    public void onPartakeSuccess() {
        presenter.view.onPartakeSuccess();
    }

    public void onPartakeFailed() {
        presenter.view.onPartakeFailed();
    }

    public void showUserCount(int count) {
        presenter.view.showUserCount(count);
    }

    public void onOnlineCountFailed() {
        presenter.view.onOnlineCountFailed();
    }
}
