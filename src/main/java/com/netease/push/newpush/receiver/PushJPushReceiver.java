/*
 * Dispatches JPush broadcasts by action. A new registration id and custom messages are forwarded
 * to NTESPushManager under CHANNEL_JPUSH, while notification arrival, notification opening and
 * unknown actions are only logged.
 */
package com.netease.push.newpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.netease.push.newpush.NTESPushManager;
import com.netease.push.newpush.util.LogUtil;

/**
 * 自定义极光Push接收器
 */
public class PushJPushReceiver extends BroadcastReceiver {
    private static final String TAG = PushJPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive");
        // Intents with no extras are dropped before any action is checked, so the helpers below
        // always receive a non-null bundle.
        if (intent == null||intent.getExtras() == null) {
            return;
        }
        final Bundle extras = intent.getExtras();
        LogUtil.i(TAG, "onReceive - " + intent.getAction() + ", extras: " + extras.toString());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            processRegisterId(extras);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            processMessage(extras);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            processReceived(extras);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.i(TAG, "通知栏打开");
        } else {
            LogUtil.i(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 获取RegisterId
     */
    private void processRegisterId(final Bundle extras) {
        // The id is passed on exactly as read from the extras.
        String cid = extras.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        LogUtil.i(TAG, "JPushId = " + cid);
        NTESPushManager.getInstance().transferPushId("CHANNEL_JPUSH", cid);
    }

    /**
     * 通知状态回调
     * 通知被接收到
     */
    private void processReceived(final Bundle extras) {
        // Only logged; the notification's extras are not read.
        LogUtil.i(TAG, "JPush Received");
        //just do nothing
    }

    /**
     * 透传消息到达回调
     */
    private void processMessage(Bundle extras) {
        // Custom message text is forwarded with the flag true, as the NetEase receiver does and
        // unlike the Huawei and Meizu receivers.
        String pushMsg = extras.getString(JPushInterface.EXTRA_MESSAGE);
        LogUtil.i(TAG, "JPush onReceiveMessageData : message = " + pushMsg);
        NTESPushManager.getInstance().transferPushMessage("CHANNEL_JPUSH", pushMsg, true);
    }

}
