/*
 * Declares the callbacks a push client subclass fills in: pass-through messages, notification
 * messages, its push id with a type, and notification clicks. The worker thread is named by TAG,
 * and because onHandleIntent is empty, no callback is invoked from this class itself.
 */
package com.netease.push.newpush.service;

import android.app.IntentService;
import android.content.Intent;

@Deprecated
public abstract class NTESPushIntentService extends IntentService {

    public static final String TAG = "NTESPushIntentService";

    public NTESPushIntentService() {
        super(TAG);
    }

    /**
     * 监听透传消息
     */
    protected abstract void onReceivePushMessage(String msg, String title);

    /**
     * 接收到通知消息
     * @param msg 消息内容
     * @param msgId 消息ID
     */
    protected abstract void onReceiveNotificationMessage(String msg, String msgId);

    /**
     * 回调当前用户的Pushid
     */
    protected abstract void onReceivePushId(String token, String type);

    /**
     * 点击通知时回调点击的内容以及消息ID
     */
    protected abstract void onNotificationClick(String msg, String msgId);

    @Override
    protected void onHandleIntent(Intent intent) {}
}
