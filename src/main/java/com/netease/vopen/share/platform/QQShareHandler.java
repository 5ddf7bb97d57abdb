/*
 * Sends a share to QQ through the Tencent SDK. share makes sure a Tencent instance exists, then
 * shareToQQ fills a Bundle from the bean's QQ-specific title, description, image and link and
 * passes it along with a QQShareListener. That listener reports the outcome through
 * sendShareBroadcast, which uses the activity most recently given to this handler.
 */
package com.netease.vopen.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.vopen.beans.ShareBean;
import com.netease.vopen.share.ShareUtils;
import com.netease.vopen.type.SharePlatform;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 分享到qq
 */
public class QQShareHandler implements ShareHandler {
    private IUiListener listener = new QQShareListener(this);

    private Tencent tencent;

    private Activity activity;

    public QQShareHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The Tencent instance is created once per handler; later calls only refresh the activity.
     */
    public void initTencent(Activity activity) {
        this.activity = activity;
        if (tencent == null) {
            tencent = Tencent.createInstance("", this.activity);
        }
    }

    public void shareToQQ(Activity activity, String sharedTitle, int contentType, String vppt, String image,
                          String jumpurl, boolean isLocalImg, boolean isSingleImg) {
        this.activity = activity;
        final Bundle bundle = new Bundle();

        bundle.putString("appName", "");
        // A local file goes under the local-image key and a remote image under the URL key;
        // exactly one of the two is set.
        if (isLocalImg) {
            bundle.putString("imageLocalUrl", image);
        } else {
            bundle.putString("imageUrl", image);
        }

        // A single-image share sets req_type 5 and skips the title, summary and target URL
        // entirely.
        if (isSingleImg) {
            bundle.putInt("req_type", 5);
        } else {
            switch (contentType) {
                // Types 6 and 123 fall into one branch, so both also set audio_url to the jump
                // link; any other type gets req_type 1.
                case 6: // 音频
                case 123:
                    bundle.putInt("req_type", 2);
                    bundle.putString("audio_url", jumpurl);
                    break;
                default:
                    bundle.putInt("req_type", 1);
                    break;
            }

            bundle.putString("targetUrl", jumpurl);
            bundle.putString("title", ShareUtils.truncate(sharedTitle, 25));
            bundle.putString("summary", ShareUtils.truncate(vppt, 35));
        }

        // If no Tencent instance has been created, nothing is sent and the listener is never
        // called.
        if (tencent != null) {
            tencent.shareToQQ(activity, bundle, listener);
        }
    }

    public void sendShareBroadcast(int code) {
        Intent intent = new Intent();
        intent.setAction("com.netease.vopen.REQUEST_SHARED");
        activity.sendOrderedBroadcast(intent, null);
    }

    @Override
    public void share(ShareBean bean) {
        initTencent(activity);
        shareToQQ(activity, bean.getShareTitle(SharePlatform.QQ), bean.contentType,
                bean.getShareDesc(SharePlatform.QQ), bean.getImageUrl(SharePlatform.QQ), bean.link,
                bean.isLocalImg, bean.isSingleImg);
    }
}
