package com.netease.vopen.type;

/**
 * 分享平台
 */
public enum SharePlatform {
    /**
     * 微信朋友圈
     */
    WX_CIRCLE,
    /**
     * 微信
     */
    WX,
    /**
     * 微博
     */
    WEIBO,
    /**
     * QQ
     */
    QQ,
    /**
     * 易信朋友圈
     */
    YX_CIRCLE,
    /**
     * 易信
     */
    YX,
    /**
     * vopen圈子
     */
    VOPEN
}
