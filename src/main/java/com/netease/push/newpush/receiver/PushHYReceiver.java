/*
 * Accepts broadcast intents from the NetEase push service and forwards their message text to
 * NTESPushManager as CHANNEL_HY with the flag true, but only for topics ending in broadcast or
 * attachment.
 */
package com.netease.push.newpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.push.newpush.NTESPushManager;
import com.netease.push.newpush.util.LogUtil;

import java.util.Locale;

/**
 * 网易推推送 - 消息监听,仅做透传使用
 */
public class PushHYReceiver extends BroadcastReceiver {
    public static final String TAG = PushHYReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive");
        if (intent == null) {
            return;
        }
        String topic = intent.getStringExtra("topic");
        String message = intent.getStringExtra("message");
        // A missing topic or message ends handling silently.
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(message)) {
            return;
        }
        // The topic is lower-cased first so the suffix test ignores case. For example,
        // News_Broadcast becomes news_broadcast and passes, while other topics return without
        // forwarding.
        topic = topic.toLowerCase(Locale.getDefault());
        if (topic.endsWith("broadcast") || topic.endsWith("attachment")) {
            LogUtil.i(TAG, "message=" + message);
        } else {
            return;
        }
        NTESPushManager.getInstance().transferPushMessage("CHANNEL_HY", message, true);
    }
}
