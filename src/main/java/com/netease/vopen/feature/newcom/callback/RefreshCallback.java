/*
 * Lets a fragment tell its host when loading starts and ends, and toggle danmu.
 */
package com.netease.vopen.feature.newcom.callback;

/**
 * 用于通知负责刷新的Fragment
 */

public interface RefreshCallback {
    void onLoadStart();    // 开始请求数据
    void onLoadEnd(); // 数据请求结束

    void startDanmu();

    void stopDanmu();
}
