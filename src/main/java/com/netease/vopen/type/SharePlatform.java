package com.netease.vopen.type;

/**
 * 分享平台; a platform's place in this list is the status the share panel reports for it.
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
    VOPEN,
    /**
     * 生成图片 (the host makes the picture)
     */
    PICTURE,
    /**
     * 保存到相册 (the host saves the picture)
     */
    SAVE_IMAGE,
    /**
     * 复制链接
     */
    COPY_LINK
}
