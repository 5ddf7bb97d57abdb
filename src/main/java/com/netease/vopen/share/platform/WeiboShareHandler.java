/*
 * Shares a ShareBean to Weibo and authorizes first when needed. share reads the stored token and
 * either shares straight away or starts authorization with a WeiboAuthCallback. That callback
 * carries the same bean and calls shareToWeibo once a valid token arrives. The activity field is
 * package-visible so that the callback can save the token with it.
 */
package com.netease.vopen.share.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.WeiboTokenKeeper;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.wbsdk.WeiboAuthManager;
import com.netease.vopen.wbsdk.WeiboShareManager;
import com.netease.vopen.wbsdk.bean.WbAccessToken;

public class WeiboShareHandler implements ShareHandler {
    Activity activity = null;

    public WeiboShareHandler(Activity activity) {
        this.activity = activity;
    }

    private void shareOrAuthorize(ShareBean bean) {
        WbAccessToken token = WeiboTokenKeeper.readToken(VopenApplicationLike.context());
        // Only a token whose session is valid skips authorization; an expired one goes through
        // authorize again.
        if (token.isSessionValid()) {
            // 有token，直接打开分享
            Logger.info("shareSina", "token有效，直接打开分享");
            shareToWeibo(bean);
        } else {
            // 授权
            WeiboAuthManager.getInstance().authorize(activity, new WeiboAuthCallback(this, bean));
        }
    }

    /** Shares through the Weibo wrapper (a Weibo text of its own wins over the description); the answer is posted as a ShareEvent. */
    void shareToWeibo(ShareBean bean) {
        String desc = TextUtils.isEmpty(bean.weiboDesc) ? bean.getShareDesc(SharePlatform.WEIBO) : bean.weiboDesc;
        WeiboShareManager.getInstance().share(activity, bean.getShareTitle(SharePlatform.WEIBO), desc, bean.link,
                bean.getImageUrl(SharePlatform.WEIBO), bean.isLocalImg, new WeiboShareCallback());
    }

    @Override
    public void share(ShareBean bean) {
        shareOrAuthorize(bean);
    }

}
