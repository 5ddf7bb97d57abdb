/*
 * Contract that the push manager calls for each push event: a message arriving (passthrough or
 * notification bar), a notification being clicked, and a push id being obtained, each with the
 * channel name and a Context.
 */
package com.netease.push.newpush;

import android.content.Context;

public interface INTESPushCallback {

    /**
     * 收到推送消息（透传或通知栏）
     */
    void onReceivePushMessage(String pushChannel, String message, boolean isTransparent, Context context);

    /**
     * 点击通知栏消息
     */
    void onClickNotification(String pushChannel, String message, Context context);

    /**
     * 获取到推送唯一id
     */
    void onReceivePushId(String pushChannel, String pushId, Context context);
}
