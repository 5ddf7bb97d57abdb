package com.netease.vopen.share.channel

import com.netease.vopen.type.SharePlatform

/**
 * The channel lists the share panel offers.
 */
class ShareChannelRegistry private constructor() {

    /** Links, videos, articles: WeChat, Weibo, QQ, Yixin and copying the link. */
    val channels: List<SharePlatform> = listOf(
        SharePlatform.WX_CIRCLE, SharePlatform.WX, SharePlatform.WEIBO, SharePlatform.QQ,
        SharePlatform.YX_CIRCLE, SharePlatform.YX, SharePlatform.COPY_LINK
    )

    /** A finished picture: WeChat, Weibo, QQ and saving it to the album. */
    val imageShareChannels: List<SharePlatform> = listOf(
        SharePlatform.WX_CIRCLE, SharePlatform.WX, SharePlatform.WEIBO, SharePlatform.QQ,
        SharePlatform.SAVE_IMAGE
    )

    /** A community idea: the link channels plus making a picture of it. */
    val ideaChannels: List<SharePlatform> = channels + SharePlatform.PICTURE

    companion object {
        @JvmStatic
        val instance: ShareChannelRegistry by lazy { ShareChannelRegistry() }
    }
}
