/*
 * Shares a ShareBean to a WeChat chat or to the timeline, as chosen by the flag fixed at
 * construction. share re-registers the shared WXManager handle, then shareWithImage takes one of
 * three routes: a local file sent as a webpage-style message with a thumbnail, a local file sent
 * as an image, or a remote image fetched through FrescoUtil and passed on by WXImageCallback. Both
 * message builders check registration, build a WXMediaMessage with a compressed thumbnail and a
 * time-based transaction, and send it through WXManager's handle.
 */
package com.netease.vopen.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareUtils;
import com.netease.vopen.share.WXManager;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.image.FrescoUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

public class WXShareHandler implements ShareHandler {
    boolean timeline = false;

    Context context = null;

    public WXShareHandler(Context context, boolean timeline) {
        this.context = context;
        this.timeline = timeline;
        WXManager.getInstance().register(context);
    }

    /**
     * Appends the current time in milliseconds to the prefix, or uses the time alone for null; at
     * 1700000000000, null gives "1700000000000" and "img" gives "img1700000000000".
     */
    private String createTransaction(String transation) {
        return transation == null ? String.valueOf(System.currentTimeMillis()) : transation
                + System.currentTimeMillis();
    }

    public void shareImagePath(Context context, String sharedTitle, int contentType, String VPPT, String path,
            String imageUrl, boolean timeline) {
        // A path that does not decode to a bitmap, because it is missing or not an image, posts a
        // wechat fail event and shows a toast instead of sharing.
        Bitmap localImage = BitmapFactory.decodeFile(path);
        if (localImage == null) {
            EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
            ToastUtils.showShortToast("找不到要分享的图片");
            return;
        }
        // The imageUrl argument becomes the jump URL; shareWithImage passes bean.link in that
        // slot.
        shareWebpage(context, sharedTitle, contentType, VPPT, localImage, imageUrl, timeline);
    }

    public void shareWebpage(Context context, String sharedTitle, int contentType, String defaultTheme,
            Bitmap localImage, String jumpUrl, boolean timeline) {
        // Two guards run before any message is built: an unregistered SDK posts a fail event and
        // shows a toast, and a missing api or context posts a fail event only.
        if (!WXManager.getInstance().isRegistered()) {
            EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
            ToastUtils.showShortToast("");
            return;
        }

        if (WXManager.getInstance().getApi() == null || context == null) {
            EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
            return;
        }

        WXMediaMessage.IMediaObject mediaObject;
        String transaction = "";

        // Types 2 and 122 become a video object, 6 and 123 a music object, and all others a
        // webpage object; in each case jumpUrl fills that object's URL field.
        switch (contentType) {
            case 2: // 视频
            case 122:
                mediaObject = new WXVideoObject();
                ((WXVideoObject) mediaObject).videoUrl = jumpUrl;
                break;
            case 6: // 音频
            case 123:
                mediaObject = new WXMusicObject();
                ((WXMusicObject) mediaObject).musicUrl = jumpUrl;
                break;
            default:
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = jumpUrl;
                break;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;
        msg.description = ShareUtils.truncate(defaultTheme, 1000);
        msg.title = ShareUtils.truncate(sharedTitle, 500);
        // A recycled bitmap cannot be read, so it is treated like null and the message goes
        // without thumbData.
        Bitmap thumb = (localImage == null || localImage.isRecycled()) ? null : localImage;
        msg.thumbData = thumb == null ? null : ShareUtils.compressToBytes(thumb, 160, true, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction(transaction);
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXManager.getInstance().getApi().sendReq(req);
    }

    /**
     * Sends the file itself as a WXImageObject by path, with a bitmap decoded from the same file
     * used only for the thumbnail; its guards show a toast or return quietly but post no
     * ShareEvent.
     */
    public void shareLocalImage(Context context, String localImgPath, boolean timeline) {
        if (!WXManager.getInstance().isRegistered()) {
            ToastUtils.showShortToast("");
            return;
        }

        Bitmap localImage = BitmapFactory.decodeFile(localImgPath);
        if (localImage == null) {
            ToastUtils.showShortToast("找不到要分享的图片");
            return;
        }

        if (WXManager.getInstance().getApi() == null || context == null) {
            return;
        }

        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(localImgPath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = ShareUtils.compressToBytes(localImage, 400, true, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("");
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WXManager.getInstance().getApi().sendReq(req);

        // By this point the thumbnail is already held as compressed bytes, so the decoded bitmap
        // is released.
        localImage.recycle();
    }

    /**
     * Local and not single goes to shareImagePath, local and single goes to shareLocalImage, and
     * remote loads bean.showPicUrl, not getImageUrl, before WXImageCallback continues.
     */
    private void shareWithImage(ShareBean bean) {
        if (bean.isLocalImg) {
            if (!bean.isSingleImg) {
                shareImagePath(context, bean.getShareTitle(SharePlatform.WX), bean.contentType,
                        bean.getShareDesc(SharePlatform.WX), bean.getImageUrl(SharePlatform.WX), bean.link, timeline);
            } else {
                shareLocalImage(context, bean.getImageUrl(SharePlatform.WX), timeline);
            }
        } else {
            FrescoUtil.fetchBitmap(context, bean.showPicUrl, new WXImageCallback(this, bean));
        }
    }

    @Override
    public void share(ShareBean bean) {
        // Registers again with the application context, replacing the handle the constructor made
        // with the handler's context.
        WXManager.getInstance().register(VopenApp.appContext);
        shareWithImage(bean);
    }
}
