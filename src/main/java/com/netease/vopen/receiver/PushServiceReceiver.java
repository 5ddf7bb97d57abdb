/*
 * Handles push broadcasts from the push service client. Each broadcast is first reported as an
 * event, then its "message" extra is routed by topic. Topics ending in "specify" are sent back to
 * the service under the app's channel and handled as a plain batch. Any other topic, including a
 * null or empty one, goes to the platform-tagged batch handler with "NE".
 */
package com.netease.vopen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.pushservice.core.PushServiceClient;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.push.PushMessageHandler;
import com.netease.vopen.util.channel.ChannelUtil;
import com.netease.vopen.crash.Logger;

public class PushServiceReceiver extends BroadcastReceiver {

    private PushServiceClient pushService;

    @Override
    public void onReceive(Context context, Intent intent) {
        pushService = PushServiceClient.getInstance();
        pushService.reportEvent(ApiUrls.PUSH_PRODUCT, 6002, context);

        String msgContent = intent.getStringExtra("message");
        String topic = intent.getStringExtra("topic");
        Logger.error("PushServiceReceiver", "receive message:" + msgContent + "  topic: " + topic);
        if (!TextUtils.isEmpty( topic ) && topic.endsWith( "specify" )) {
            pushService.sendMessage(context, ChannelUtil.getChannel(context), msgContent);
            PushMessageHandler.handleBatch(msgContent);
        } else {
            PushMessageHandler.handleBatchWithPlatform(msgContent, "NE");
        }
    }
}
