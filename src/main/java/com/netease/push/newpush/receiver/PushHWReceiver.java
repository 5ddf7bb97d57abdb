/*
 * Receives Huawei push callbacks and hands the token and the pass-through message payloads to
 * NTESPushManager under CHANNEL_HW. Connection state and other events are only logged or passed to
 * the parent.
 */
package com.netease.push.newpush.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.netease.push.newpush.NTESPushManager;
import com.netease.push.newpush.util.LogUtil;

/**
 * 华为推送回调
 * <p>
 * 接收和处理push服务端发送的消息。 当push的状态（连接或断开）发生变化时，会收到onPushState消息。
 * push的分发消息到达设备时，会收到onPushMsg回调。 设备的push token通过onToken回调
 */

public class PushHWReceiver extends PushReceiver {
    public static final String TAG = PushHWReceiver.class.getSimpleName();

    /**
     * token的回调函数.
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtil.i(TAG, "onReceivePushId -> HWPushId = " + token);
        NTESPushManager.getInstance().transferPushId("CHANNEL_HW", token);
    }

    /**
     * 接收透传消息的回调函数。
     *
     * @param msgs      透传消息
     * @param extraInfo 扩展信息
     */

    @Override
    public boolean onPushMsg(Context context, byte[] msgs, Bundle extraInfo) {

        // Decodes the payload with the platform default charset, forwards it with the flag false,
        // and still returns the parent's result.
        String msg = new String(msgs);
        NTESPushManager.getInstance().transferPushMessage("CHANNEL_HW", msg, false);
        return super.onPushMsg(context, msgs, extraInfo);
    }

    /**
     * 系统事件的回调函数。
     *
     * @param event 事件
     * @param extra 扩展信息
     */

    @Override
    public void onEvent(Context context, Event event, Bundle extra) {
        // Adds no handling of its own and keeps the parent's behaviour.
        super.onEvent(context, event, extra);
    }

    /**
     * PUSH连接状态的回调函数。
     *
     * @param pushState true为连接，false表示断开
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        // Connection changes are only logged.
        LogUtil.i("TAG", "Push连接状态为:" + pushState);
    }
}
