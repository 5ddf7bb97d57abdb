/*
 * Finishes a Weibo share that had to wait for authorization. A valid new token is saved through
 * WeiboTokenKeeper with the handler's activity, and the pending bean is shared at once. An invalid
 * token or an error is logged and posts a sina fail ShareEvent, and an invalid token also shows a
 * toast. Cancelling only logs.
 */
package com.netease.vopen.share.platform;

import android.text.TextUtils;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.WeiboTokenKeeper;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.wbsdk.bean.WbAccessToken;
import com.netease.vopen.wbsdk.listener.WeiboAuthListener;

import de.greenrobot.event.EventBus;

class WeiboAuthCallback implements WeiboAuthListener {
    final WeiboShareHandler outerHandler;

    final ShareBean bean;

    WeiboAuthCallback(WeiboShareHandler weiboShareHandler, ShareBean bean) {
        outerHandler = weiboShareHandler;
        this.bean = bean;
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        Logger.info("shareSina", "授权出现问题");
        EventBus.getDefault().post(new ShareEvent("sina", "fail"));
    }

    @Override
    public void onComplete(WbAccessToken token) {
        Logger.info("shareSina", "");
        if (token.isSessionValid()) {
            // 保存token，
            // 打开分享
            Logger.info("shareSina", "获取到新的token，打开分享");
            // The token is written before sharing, so later shares find a valid one in
            // shareOrAuthorize and skip authorization.
            WeiboTokenKeeper.writeToken(outerHandler.activity, token);
            outerHandler.shareToWeibo(bean);
        } else {
            String code = null; // the wrapper's answer carries no error code
            String message = "";
            if (!TextUtils.isEmpty(code)) {
                message = message + code;
            }

            ToastUtils.showShortToast(message);
            Logger.info("shareSina", message);
            EventBus.getDefault().post(new ShareEvent("sina", "fail"));
        }
    }

    @Override
    public void onCancel() {
        Logger.info("shareSina", "授权被用户取消");
    }
}
