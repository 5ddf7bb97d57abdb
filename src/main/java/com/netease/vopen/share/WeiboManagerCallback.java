/*
 * Callback object that only stores the WeiboManager it was created for.
 */
package com.netease.vopen.share;

class WeiboManagerCallback implements com.sina.weibo.sdk.api.a.c_2.a_2 {
    final WeiboManager manager;

    WeiboManagerCallback(WeiboManager weibomanager) {
        manager = weibomanager;
    }
}
