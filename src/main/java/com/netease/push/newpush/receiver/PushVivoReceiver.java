/*
 * Receives vivo push callbacks and forwards the registration id and notification clicks to
 * NTESPushManager, both tagged CHANNEL_VIVO.
 */
package com.netease.push.newpush.receiver;

import android.content.Context;

import com.netease.push.newpush.NTESPushManager;
import com.netease.push.newpush.util.LogUtil;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * VIVO推送消息接收器
 */
public class PushVivoReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = PushVivoReceiver.class.getSimpleName();

    @Override
    public void onReceiveRegId(Context context, String regId) {
        LogUtil.i(TAG, "onReceiveRegId: VivoPushId=" + regId);
        // The id is passed on unchecked, so a null or empty regId is forwarded as it is.
        NTESPushManager.getInstance().transferPushId("CHANNEL_VIVO", regId);
    }

    /**
     * 通知点击回调。
     *
     * @param msg     消息内容
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        // A null message becomes an empty string, so the click is still reported, with no content.
        String message = msg == null ? "" : msg.getContent();
        LogUtil.i(TAG, "onNotificationClicked, message=" + message);
        NTESPushManager.getInstance().transferPushClicked("CHANNEL_VIVO", message);
    }

}
