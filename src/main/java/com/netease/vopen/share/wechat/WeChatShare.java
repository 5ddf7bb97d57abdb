/*
 * Builds and sends WeChat share requests (web page, video, music, mini-program cards, or full
 * images) through the shared API held by ShareManager. share() is the entry point: it makes sure
 * the legal rules are confirmed, then shareToWeChat picks a thumbnail source and hands off to
 * sendWeChatMessage, shareFromFile or shareImageFile. Every send path builds a WXMediaMessage,
 * wraps it in a SendMessageToWX.Req with a transaction id from buildTransactionId and a session or
 * timeline scene, then calls sendReq. Card sends post a "fail" ShareEvent on the EventBus when
 * they bail out early; the image-only sends only show a toast or return silently.
 */
package com.netease.vopen.share.wechat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.share.ShareUtils;
import com.netease.vopen.share.platform.ShareHandler;
import com.netease.vopen.share.wxfile.WXOpenSdkFileProviderHelper;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.image.ImageUtils;
import com.netease.vopen.type.SharePlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import de.greenrobot.event.EventBus;

/**
 * 微信相关操作方法类
 */
public class WeChatShare implements ShareHandler {

    /**
     * Chooses the timeline scene over the chat session, but only shareToWeChat reads it; the
     * public send methods take their own timelineScene parameter, which shadows this field.
     */
    private boolean timelineScene = false;

    /**
     * Used by shareToWeChat and by the legal confirm dialog; the public send methods shadow it
     * with their own context parameter.
     */
    private Context context = null;

    public WeChatShare(Context context, boolean shareTimeline) {
        this.context = context;
        this.timelineScene = shareTimeline;
        ShareManager.getInstance().init(context);
    }

    /**
     * Appends the current millisecond time to the type, so type "img" at time 1234 gives
     * "img1234"; a null type gives just the millis.
     */
    private String buildTransactionId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    /**
     * Sends a card whose thumbnail is decoded from a local file, forwarding every other argument
     * unchanged to sendWeChatMessage.
     */
    public void shareFromFile(Context context, String title, int contentType, String desc, String localCoverPath,
                               String link, String data, boolean timelineScene) {

        // decodeFile returns null for a missing or undecodable file, so this single check covers
        // both cases before anything reaches WeChat.
        Bitmap localBitmap = BitmapFactory.decodeFile(localCoverPath);
        if (localBitmap == null) {
            EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
            ToastUtil.showShortToast("\u627e\u4e0d\u5230\u8981\u5206\u4eab\u7684\u56fe\u7247");
            return;
        }

        sendWeChatMessage(context, title, contentType, desc, localBitmap, link, data,  timelineScene);
    }

    /**
     * 分享到微信
     * @param context
     * @param title
     * @param contentType
     * @param desc
     * @param icon
     * @param link
     * @param data
     * @param timelineScene
     */
    public void sendWeChatMessage(Context context, String title, int contentType, String desc,
                                   Bitmap icon, String link, String data, boolean timelineScene) {

        // Checked before the API null check, so a missing client gets its toast even when no API
        // object exists.
        if (!ShareManager.getInstance().isWxInstalled()) {
            EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
            ToastUtil.showShortToast("\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
            return;
        }

        // This also guards the getResources call made further down for the logo thumbnail.
        if (ShareManager.getInstance().getApi() == null || context == null) {
            EventBus.getDefault().post(new ShareEvent("wechat", "fail"));
            return;
        }

        WXMediaMessage.IMediaObject object = null;
        // typeName is used only as the transaction id prefix and stays "webpage" for the default
        // branch and for a failed mini-program parse.
        String typeName = "webpage";
        switch (contentType) {
            // 2, 122 发送的为视频卡片
            case 2:
            case 122:
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = link;
                typeName = "video";
                object = video;
                break;
            // 6, 123 含有dataUrl, 发送的为音频卡片
            case 6:
            case 123:
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = link;
                music.musicDataUrl = data;
                typeName = "music";
                object = music;
                break;
            // data is split on '$' into path, user name, share-ticket flag and program type; for
            // example "a$b$1$0" sets path "a", userName "b", withShareTicket true and
            // miniprogramType 0.
            case 999:
                //data 格式path$userName$isWithShareTicket(1是，0否)$miniprogramType(0正式版, 1开发板，2体验板)
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                try {
                    String[] arr = data.split("\\$");
                    miniProgramObject.webpageUrl = link; // 兼容低版本的网页链接
                    miniProgramObject.path = arr[0]; // 小程序路径
                    miniProgramObject.userName = arr[1]; // 小程序原始id
                    miniProgramObject.withShareTicket = arr[2].equals("1");
                    miniProgramObject.miniprogramType = Integer.valueOf(arr[3]);// 正式版:0，测试版:1，体验版:2
                    typeName = "mini_app";
                    object = miniProgramObject;
                } catch (Exception e) {
                    e.printStackTrace();
                    object = buildWebpageObject(link);
                }
                break;
            // Any content type not listed above is shared as a web page link.
            default:
                object = buildWebpageObject(link);
                break;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = object;
        msg.description = ShareUtils.truncate(desc, 1000);
        msg.title = ShareUtils.truncate(title, 500);
        // A null or recycled icon leaves the message with no thumbnail rather than failing;
        // compressToBytes gets 160 here.
        msg.thumbData = icon != null && !icon.isRecycled() ? ShareUtils.compressToBytes(icon, 160, true, false) : null;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix comes from whichever branch the switch took, for example "music" for types 6
        // and 123.
        req.transaction = buildTransactionId(typeName);
        req.message = msg;
        // The scene is decided per call, so the same instance can send to chat or timeline
        // depending on the argument.
        req.scene = timelineScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 以下内容类型分享到朋友圈时, 使用应用logo作为缩略图
        if(timelineScene && contentType == 213){
            // Applied after the message is built, so for a timeline share of type 213 the logo
            // replaces any thumbnail made from icon, even a valid one.
            Bitmap icon1 = ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_wx_share_logo_1));
            msg.thumbData = icon1 != null && !icon1.isRecycled() ? ShareUtils.compressToBytes(icon1, 160, true, false) : null;
        }

        // Same logo swap for timeline shares of type 13.
        if(timelineScene && contentType == 13){
            Bitmap icon1 = ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_wx_share_logo_1));
            msg.thumbData = icon1 != null && !icon1.isRecycled() ? ShareUtils.compressToBytes(icon1, 160, true, false) : null;
        }

        // Same logo swap for timeline shares of type 1; chat-session shares of these types keep
        // the icon thumbnail.
        if(timelineScene && contentType == 1){
            Bitmap icon1 = ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_wx_share_logo_1));
            msg.thumbData = icon1 != null && !icon1.isRecycled() ? ShareUtils.compressToBytes(icon1, 160, true, false) : null;
        }


        // 调用api接口发送数据到微信
        ShareManager.getInstance().getApi().sendReq(req);
    }

    /**
     * Used both by the default branch and as the fallback when mini-program data cannot be parsed.
     */
    private WXMediaMessage.IMediaObject buildWebpageObject(String link) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = link;
        return wxWebpageObject;
    }

    /***
     * 分享图片到微信
     * @param context
     * @param imgPath
     */
    public void shareImageFile(Context context, String imgPath, boolean timelineScene) {
        // Unlike sendWeChatMessage, these early returns post no ShareEvent.
        if (!ShareManager.getInstance().isWxInstalled()) {
            ToastUtil.showShortToast("\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
            return;
        }
        // The bitmap is decoded only for the thumbnail and to prove the file is readable; the full
        // image is sent by path.
        final Bitmap btp = BitmapFactory.decodeFile(imgPath);
        if (btp == null) {
            ToastUtil.showShortToast("\u627e\u4e0d\u5230\u8981\u5206\u4eab\u7684\u56fe\u7247");
            return;
        }
        // Returns with neither a toast nor an event when the API or context is missing.
        if (ShareManager.getInstance().getApi() == null || context == null) {
            return;
        }

        // The file-provider route is taken only when both helper checks pass; otherwise the
        // original path goes straight into the image object.
        if(WXOpenSdkFileProviderHelper.isWxSupportApi(ShareManager.getInstance().getApi())
                && WXOpenSdkFileProviderHelper.isNougatOrLater()){
            // The request is sent inside the callback, once the helper has produced a path WeChat
            // can read, so on this route sending happens when onPathReady runs.
            WXOpenSdkFileProviderHelper.shareImageFile(context, imgPath, new WXOpenSdkFileProviderHelper.ShareImageCallback() {
                @Override
                public void onPathReady(String path) {
                    WXImageObject wxImageObject = new WXImageObject();
                    wxImageObject.setImagePath(path);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = wxImageObject;
                    // Image shares pass 400 to compressToBytes, where card shares pass 160.
                    msg.thumbData = ShareUtils.compressToBytes(btp, 400, true, false);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransactionId("img");
                    req.message = msg;
                    req.scene = timelineScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    ShareManager.getInstance().getApi().sendReq(req);
                    // Recycling after sendReq is safe here because thumbData has already been
                    // compressed into bytes.
                    btp.recycle();
                }
            });
        }else{
            // Fallback route: WeChat gets the caller's own file path.
            WXImageObject wxImageObject = new WXImageObject();
            wxImageObject.setImagePath(imgPath);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxImageObject;
            msg.thumbData = ShareUtils.compressToBytes(btp, 400, true, false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("img");
            req.message = msg;
            req.scene = timelineScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            ShareManager.getInstance().getApi().sendReq(req);
            // btp is local to this method, so recycling it affects no caller.
            btp.recycle();
        }
    }

    /**
     * 分享bitmap大图到微信
     * @param context
     * @param btp
     * @param timelineScene
     */
    public void shareImageBitmap(Context context, final Bitmap btp, boolean timelineScene) {
        // Runs the same checks in the same order as shareImageFile, with the null check applied to
        // the passed-in bitmap instead of a decoded one.
        if (!ShareManager.getInstance().isWxInstalled()) {
            ToastUtil.showShortToast("\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
            return;
        }
        if (btp == null) {
            ToastUtil.showShortToast("\u627e\u4e0d\u5230\u8981\u5206\u4eab\u7684\u56fe\u7247");
            return;
        }
        if (ShareManager.getInstance().getApi() == null || context == null) {
            return;
        }

        if(WXOpenSdkFileProviderHelper.isWxSupportApi(ShareManager.getInstance().getApi())
                && WXOpenSdkFileProviderHelper.isNougatOrLater()){
            // The helper takes the bitmap itself rather than a file, and reports back through the
            // same callback type.
            WXOpenSdkFileProviderHelper.shareBitmap(context, btp, new WXOpenSdkFileProviderHelper.ShareImageCallback() {
                @Override
                public void onPathReady(String path) {
                    WXImageObject wxImageObject = new WXImageObject();
                    wxImageObject.setImagePath(path);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = wxImageObject;
                    msg.thumbData = ShareUtils.compressToBytes(btp, 400, true, false);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransactionId("img");
                    req.message = msg;
                    req.scene = timelineScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    ShareManager.getInstance().getApi().sendReq(req);
                    // This recycles the caller's bitmap, so the caller must not draw or reuse btp
                    // once the share has run.
                    btp.recycle();
                }
            });
        }else{
            // Without file-provider support the bitmap is put straight into the image object.
            WXImageObject wxImageObject = new WXImageObject(btp);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxImageObject;
            msg.thumbData = ShareUtils.compressToBytes(btp, 400, true, false);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("img");
            req.message = msg;
            req.scene = timelineScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            ShareManager.getInstance().getApi().sendReq(req);
            // As on the other route, the caller's bitmap is recycled right after sending.
            btp.recycle();
        }
    }


    /**
     * 分享到微信（会话或时间轴）
     *
     * @param shareBean
     */
    private void shareToWeChat(final ShareBean shareBean) {
        // Here installation is checked through the API object itself, and a missing client shows a
        // string resource instead of posting a fail event.
        if (ShareManager.getInstance().getApi() == null || !ShareManager.getInstance().getApi().isWXAppInstalled()) {
            ToastUtil.showShortToast(R.string.login_uninstall_weixin);
            return;
        }
        // Base64 image data takes priority; a string that fails to decode falls through to the
        // local or remote choices below.
        if (!TextUtils.isEmpty(shareBean.imageData)) {
            Bitmap heroBitmap = ImageUtils.decodeBase64Bitmap(shareBean.imageData);
            if (heroBitmap != null) {
                sendWeChatMessage(context, shareBean.getShareTitle(SharePlatform.WX), shareBean.contentType,
                        shareBean.getShareDesc(SharePlatform.WX), heroBitmap, shareBean.link, shareBean.dataUrl, timelineScene);
                return;
            }
        }
        // A local image is either the cover of a card (not single) or the whole content sent as an
        // image (single).
        if (shareBean.isLocalImg) {
            if (!shareBean.isSingleImg) {
                shareFromFile(context, shareBean.getShareTitle(SharePlatform.WX), shareBean.contentType,
                        shareBean.getShareDesc(SharePlatform.WX), shareBean.getImageUrl(SharePlatform.WX),
                        shareBean.link, shareBean.dataUrl, timelineScene);
            } else {
                // Only the image path and scene are used here; title, description and link are not
                // sent.
                shareImageFile(context, shareBean.getImageUrl(SharePlatform.WX), timelineScene);
            }
        } else {
            // The remote thumbnail is fetched from getShareUrl, and the send waits for the load
            // callback, so the share is asynchronous on this route.
            ImageLoader.loadBitmap(context, shareBean.getShareUrl(), new ImageLoader.BitmapLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    sendWeChatMessage(context, shareBean.getShareTitle(SharePlatform.WX), shareBean.contentType,
                            shareBean.getShareDesc(SharePlatform.WX), bitmap, shareBean.link, shareBean.dataUrl, timelineScene);
                }

                // On a failed load the card is still sent, with the bundled logo as its thumbnail.
                @Override
                public void onError() {
                    // 加载失败时使用应用logo作为缩略图
                    Bitmap icon1 = ImageUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_wx_share_logo_1));
                    sendWeChatMessage(context, shareBean.getShareTitle(SharePlatform.WX), shareBean.contentType,
                            shareBean.getShareDesc(SharePlatform.WX), icon1, shareBean.link, shareBean.dataUrl, timelineScene);
                }
            });
        }
    }

    @Override
    public void share(final ShareBean shareBean) {
        // Sharing goes ahead immediately only once the legal rules have been confirmed; otherwise
        // it waits for the user's choice in the dialog.
        if(LegalRulesViewHolder.isLegalConfirmed()) {
            // The manager is initialised again with the application context before each share, in
            // addition to the init done in the constructor.
            ShareManager.getInstance().init(VopenApplicationLike.context());
            shareToWeChat(shareBean);
        } else {
            // The dialog is built on the context field, so it needs the context given to the
            // constructor.
            new LegalRulesViewHolder.LegalRulesBuilder(0).build().buildConfirmDialog(context, new LegalRulesViewHolder.LegalDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.cancel();
                    // The agreement is recorded before sharing, so later shares skip the dialog.
                    LegalRulesViewHolder.onLegalAgreed();
                    ShareManager.getInstance().init(VopenApplicationLike.context());
                    shareToWeChat(shareBean);
                }

                @Override
                public void onDecline(Dialog dialog) {
                    // Declining only closes the dialog; nothing is shared and no ShareEvent is
                    // posted.
                    dialog.cancel();
                }
            }, "");
        }
    }

}
