/*
 * Receives the result of loading a remote share image and finishes a WeChat webpage share with it.
 * On success the loaded bitmap becomes the thumbnail. On failure the app's drawable icon is
 * decoded and used instead, so a failed load still shares. Both paths read the handler's context
 * and timeline flag at call time.
 */
package com.netease.vopen.share.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.image.FrescoUtil;

class WXImageCallback implements FrescoUtil.LoadCallback {
    final WXShareHandler handler;

    final ShareBean bean;

    WXImageCallback(WXShareHandler wxsharehandler, ShareBean bean) {
        handler = wxsharehandler;
        this.bean = bean;
    }

    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        handler.shareWebpage(handler.context, bean.getShareTitle(SharePlatform.WX), bean.contentType,
                bean.getShareDesc(SharePlatform.WX), bitmap, bean.link, handler.timeline);
    }

    @Override
    public void onLoadFailed() {
        Bitmap icon = BitmapFactory.decodeResource(handler.context.getResources(), R.drawable.icon);
        handler.shareWebpage(handler.context, bean.getShareTitle(SharePlatform.WX), bean.contentType, bean.getShareDesc(SharePlatform.WX),
                icon, bean.link, handler.timeline);
    }

}
