package com.netease.vopen.share.platform;

import android.app.Activity;

import com.netease.vopen.activity.ShareActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.WeiboTokenKeeper;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.wbsdk.WeiboAuthManager;
import com.netease.vopen.wbsdk.bean.WbAccessToken;

public class WeiboShareHandler implements ShareHandler {
    Activity activity = null;

    public WeiboShareHandler(Activity activity) {
        this.activity = activity;
    }

    private void shareOrAuthorize(ShareBean bean) {
        WbAccessToken token = WeiboTokenKeeper.readToken(VopenApplicationLike.context());
        if (token.isSessionValid()) {
            // 有token，直接打开分享
            Logger.info("shareSina", "token有效，直接打开分享");
            ShareActivity.start(activity, bean.shareType, bean.link, bean.getShareTitle(SharePlatform.WEIBO),
                    bean.getShareDesc(SharePlatform.WEIBO), bean.weiboDesc,
                    bean.weiboName, bean.getImageUrl(SharePlatform.WEIBO), bean.isLocalImg);
        } else {
            // 授权
            WeiboAuthManager.getInstance().authorize(activity, new WeiboAuthCallback(this, bean));
        }
    }

    @Override
    public void share(ShareBean bean) {
        shareOrAuthorize(bean);
    }

}
