/*
 * Supplies the thumbnail for a Yixin web-page share once FrescoUtil finishes loading a remote
 * image, then hands the share back to the owning YixinShare. Success and failure both call
 * shareWebPage with the same title, content type, description, link and timeline flag, taken from
 * the bean and the owner. Only the bitmap differs between the two.
 */
package com.netease.vopen.share.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.vopen.R;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.image.FrescoUtil;

class ShareImageCallback implements FrescoUtil.LoadCallback {
    final YixinShare owner;

    final ShareBean shareBean;


    ShareImageCallback(YixinShare owner, ShareBean shareBean) {
        this.owner = owner;
        this.shareBean = shareBean;
    }


    @Override
    public void onLoadSuccess(Bitmap bitmap) {
        this.owner.shareWebPage(this.owner.context,
                this.shareBean.getShareTitle(SharePlatform.YX),
                this.shareBean.contentType,
                this.shareBean.getShareDesc(SharePlatform.YX),
                bitmap, this.shareBean.link, this.owner.toTimeline);
    }

    @Override
    public void onLoadFailed() {
        // A failed load still shares, using the bundled R.drawable.icon, decoded through the
        // owner's context resources, as the thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(
                this.owner.context.getResources(), R.drawable.icon);
        this.owner.shareWebPage(this.owner.context,
                this.shareBean.getShareTitle(SharePlatform.YX),
                this.shareBean.contentType,
                this.shareBean.getShareDesc(SharePlatform.YX),
                bitmap, this.shareBean.link, this.owner.toTimeline);
    }
}
