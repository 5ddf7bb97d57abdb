/*
 * Maps a SharePlatform to a new handler bound to the activity given at construction, making a
 * fresh handler on each create call. The WX and YX pairs each build one class and differ only in
 * the boolean passed, which is true for the circle variants.
 */
package com.netease.vopen.share.platform;

import androidx.fragment.app.FragmentActivity;

import com.netease.vopen.share.wechat.WeChatShare;
import com.netease.vopen.type.SharePlatform;

public class ShareHandlerFactory {

    private FragmentActivity activity = null;

    public ShareHandlerFactory(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * 根据平台选择不同的handler
     */
    public ShareHandler create(SharePlatform platform) {
        ShareHandler sharehandler = null;
        switch (platform) {
            case QQ:
                sharehandler = new QQShareHandler(activity);
                break;
            case WX:
                sharehandler = new WeChatShare(activity, false);
                break;
            case WX_CIRCLE:
                sharehandler = new WeChatShare(activity, true);
                break;
            case YX:
                sharehandler = new YixinShare(activity, false);
                break;
            case YX_CIRCLE:
                sharehandler = new YixinShare(activity, true);
                break;
            case WEIBO:
                sharehandler = new WeiboShareHandler(activity);
                break;
            case VOPEN:
                sharehandler = new VOpenShareHandler(activity);
                break;
            case COPY_LINK:
                sharehandler = new CopyLinkHandler(activity);
                break;
            // Any platform not listed leaves sharehandler null, so callers get null back and must
            // check for it.
            default:
        }
        return sharehandler;
    }
}
