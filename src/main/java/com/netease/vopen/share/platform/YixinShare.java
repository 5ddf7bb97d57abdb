/*
 * Sends a ShareBean to the Yixin SDK as a video, music, web page or image message, to chat or
 * timeline according to the flag fixed at construction. share registers the SDK and, if that
 * fails, opens the Yixin website. Otherwise shareWithImageSource picks the thumbnail source: a
 * local file decoded here, a single local image sent as an image message, or a remote URL fetched
 * by FrescoUtil whose ShareImageCallback calls back into shareWebPage. Both send paths end in
 * sendRequest on YixinManager's api.
 */
package com.netease.vopen.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareUtils;
import com.netease.vopen.share.YixinManager;
import com.netease.vopen.type.SharePlatform;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.ToastUtils;

import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXVideoMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.api.SendMessageToYX;

import de.greenrobot.event.EventBus;

public class YixinShare implements ShareHandler {
    /**
     * Set from the constructor's Activity; it is also read by ShareImageCallback and used for the
     * broadcast and the website intent.
     */
    Context context = null;
    boolean toTimeline = false;

    public YixinShare(Activity context, boolean toTimeline) {
        this.context = context;
        this.toTimeline = toTimeline;
    }

    /**
     * The transaction id is the prefix plus the current milliseconds, e.g. "img" followed by the
     * millisecond digits; a null prefix yields only the digits.
     */
    private String buildMessageId(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    public void shareWebPage(Context context, String title, int contentType,
                             String desc, Bitmap bmp, String link, boolean toTimeline) {

        // ShareImageCallback and shareWebPageFromFile enter here directly, so registration is
        // checked again; if unregistered, a "yixin"/"fail" ShareEvent is posted and a toast is
        // shown instead of sending.
        if (!YixinManager.getInstance().isRegistered()) {
            EventBus.getDefault().post(new ShareEvent("yixin", "fail"));
            ToastUtils.showShortToast("未安装易信");
            return;
        }
        String messageType;
        YXMessage.YXMessageData messageData;
        // Content types 2 and 122 send a video URL, 6 and 123 a music URL, and any other value a
        // web page URL; the chosen type name also prefixes the transaction id.
        switch (contentType) {
            case 2:
            case 122:
                YXVideoMessageData videoMsgData = new YXVideoMessageData();
                videoMsgData.videoUrl = link;
                messageData = videoMsgData;
                messageType = "video";
                break;
            case 6:
            case 123:
                YXMusicMessageData music = new YXMusicMessageData();
                music.musicUrl = link;
                messageData = music;
                messageType = "music";
                break;
            default:
                YXWebPageMessageData webPage = new YXWebPageMessageData();
                webPage.webPageUrl = link;
                messageData = webPage;
                messageType = "webpage";
        }
        YXMessage msg = new YXMessage(messageData);
        msg.title = ShareUtils.truncate(title, 500);
        msg.description = ShareUtils.truncate(desc, 1000);
        // A null or recycled bitmap leaves thumbData null instead of being compressed.
        msg.thumbData = bmp != null && !bmp.isRecycled() ? ShareUtils.compressToBytes(bmp, 160, true, true) : null;

        SendMessageToYX.Req req = new SendMessageToYX.Req();
        req.transaction = buildMessageId(messageType);
        req.message = msg;
        req.scene = (toTimeline ? 1 : 0);
        YixinManager.getInstance().getApi().sendRequest(req);
    }

    public void shareImage(Context context, String filepath, boolean toTimeline) {

        if (!YixinManager.getInstance().isRegistered()) {
            ToastUtils.showShortToast("未安装易信");
            return;
        }

        // The bitmap serves only as the thumbnail, since the image itself is sent by file path; a
        // failed decode stops here with a toast.
        Bitmap bmp = BitmapFactory.decodeFile(filepath);
        if (bmp == null) {
            ToastUtils.showShortToast("找不到要分享的图片");
            return;
        }

        // 初始化一个YXImageMessageData对象
        YXImageMessageData imageData = new YXImageMessageData();
        // 设置要发送的图片的本地路径
        imageData.imagePath = filepath;

        YXMessage msg = new YXMessage();
        msg.messageData = imageData; // 设置用来发送的消息结构。
        msg.thumbData = ShareUtils.compressToBytes(bmp, 400, true, true); // 设置消息的缩略图。

        // 初始化发送请求，并设置请求的唯一标识。
        SendMessageToYX.Req req = new SendMessageToYX.Req();
        req.transaction = buildMessageId("img");
        req.message = msg; // 设置需要发送的具体消息。

        req.scene = toTimeline ? 1 : 0; // 设置请求的场景。
        YixinManager.getInstance().getApi().sendRequest(req);

        // The bitmap is recycled after compressToBytes has already produced thumbData; an ordered
        // share broadcast follows.
        bmp.recycle();
        sendShareBroadcast(0);
    }

    public void shareWebPageFromFile(Context context, String title, int contentType,
                                     String desc, String imgPath, String link, boolean toTimeline) {

        // Same failed-decode guard as shareImage; the decoded bitmap becomes the web-page
        // thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(imgPath);
        if (bmp == null) {
            ToastUtils.showShortToast("找不到要分享的图片");
            return;
        }
        shareWebPage(context, title, contentType, desc, bmp, link, toTimeline);
    }

    public void sendShareBroadcast(int resultCode) {
        Intent intent = new Intent();
        intent.setAction("com.netease.vopen.REQUEST_SHARED");
        context.sendOrderedBroadcast(intent, null);
    }

    private void shareWithImageSource(final ShareBean data) {
        // Local sources use getImageUrl as a file path. A remote showPicUrl is fetched
        // asynchronously, and the share finishes later in ShareImageCallback.
        if (data.isLocalImg) {
            if (!data.isSingleImg) {
                shareWebPageFromFile(context,
                        data.getShareTitle(SharePlatform.YX),
                        data.contentType,
                        data.getShareDesc(SharePlatform.YX),
                        data.getImageUrl(SharePlatform.YX),
                        data.link, this.toTimeline);
            } else {
                shareImage(context, data.getImageUrl(SharePlatform.YX), this.toTimeline);
            }
        } else {
            FrescoUtil.fetchBitmap(context, data.showPicUrl, new ShareImageCallback(this, data));
        }
    }

    @Override
    public void share(ShareBean data) {
        // register is called on every share before isRegistered is checked. When still
        // unregistered, the website is opened with ACTION_VIEW, and any exception from that is
        // only printed.
        YixinManager.getInstance().register(context);
        if (YixinManager.getInstance().isRegistered()) {
            shareWithImageSource(data);
        } else {
            try {
                // 未安装易信时打开易信官网
                Uri uri = Uri.parse("http://yixin.im");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
