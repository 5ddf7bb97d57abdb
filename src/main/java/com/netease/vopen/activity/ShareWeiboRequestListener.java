/*
 * Receives the outcome of a Weibo share request for ShareActivity. On failure it stops loading,
 * parses the message into error info, and uses its code to clear the stored token or choose a tip;
 * every branch posts a sina fail ShareEvent. On success it posts an ok event, shows a tip,
 * broadcasts result 0, stops loading and closes the activity.
 */
package com.netease.vopen.activity;

import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.WeiboTokenKeeper;
import com.netease.vopen.crash.Logger;

import org.greenrobot.eventbus.c_2;

class ShareWeiboRequestListener implements com.sina.weibo.sdk.net.e {
    final ShareActivity activity;

    ShareWeiboRequestListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.sina.weibo.sdk.c.c_2 e) {
        activity.stopLoading();
        com.sina.weibo.sdk.d.a.a_2 errInfo = com.sina.weibo.sdk.d.a.a_2.a(e.getMessage());
        Logger.d("ShareActivity", e.getMessage());
        // The null checks let an unparsable message or a missing code fall through to the generic
        // failure tip.
        if (errInfo != null && errInfo.b != null && (errInfo.b.equals("21332") || errInfo.b.equals("21327"))) {
            //accessToken 过期
            WeiboTokenKeeper.clearToken(activity.mApp);
            c_2.a().c(new ShareEvent("sina", "fail"));
            activity.showTip("分享失败，请重新授权");
        } else if (errInfo != null && errInfo.b != null && errInfo.b.equals("10024")) {
            c_2.a().c(new ShareEvent("sina", "fail"));
            activity.showTip("分享太频繁，请稍候重试");
        } else {
            c_2.a().c(new ShareEvent("sina", "fail"));
            activity.showTip("分享失败，请稍候重试");
        }
    }

    @Override
    public void a(String response) {
        c_2.a().c(new ShareEvent("sina", "ok"));
        activity.showTip("分享成功");
        activity.broadcastShareRequest(0);
        activity.stopLoading();
        activity.finish();
    }
}
