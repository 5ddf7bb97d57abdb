/*
 * The lifecycle each channel controller follows; BasePushController runs initPush from its
 * constructor, so setup is done before startPush is called.
 */
package com.netease.push.newpush.controller;

public interface PushController {

    /**
     * 初始化推送，比如读取本次使用的appId和appKey
     */
    void initPush();

    /**
     * 开启推送
     */
    void startPush();

    /**
     * 设置推送保活配置
     */
    void setGuardCfg(boolean enableService, boolean enableActivity);

    /**
     * 关闭推送
     */
    void stopPush();

    /**
     * 移除推送配置
     */
    void remove();
}
