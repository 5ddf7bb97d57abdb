package com.netease.android.extension.servicekeeper;

/**
 * 生命周期
 */
public interface Lifecycle {
    /**
     * 启动
     */
    void start();

    /**
     * 停止
     */
    void stop();
}
