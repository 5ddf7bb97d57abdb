package com.netease.vopen.feature.mycenter.listener;

/**
 * Results of the subscription-count and followed-user-count requests of MyFollowPresenter.
 */
public interface UserCountListener {
    void onGetSubscribeCountSu(int count);

    void onGetSubscribeCountErr();

    void onGetFollowCountSu(int count);

    void onGetFollowCountErr();
}
