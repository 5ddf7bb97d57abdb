/*
 * Receives MiPush callbacks and forwards notification clicks, notification arrivals and a
 * successful registration id to NTESPushManager under CHANNEL_XM. Pass-through messages and plain
 * command results are ignored.
 */
package com.netease.push.newpush.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.netease.push.newpush.NTESPushManager;
import com.netease.push.newpush.util.LogUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class PushXMReceiver extends PushMessageReceiver {

    public static final String TAG = PushXMReceiver.class.getSimpleName();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // A null message is dropped and no click is reported, unlike the vivo receiver, which
        // reports empty content.
        if (message == null) {
            return;
        }
        String msg = message.getContent();
        NTESPushManager.getInstance().transferPushClicked("CHANNEL_XM", msg);
    }

    /**
     * 通知到达回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.i(TAG, "onNotificationMessageArrived");
        if (message == null) {
            return;
        }
        String msg = message.getContent();
        LogUtil.i(TAG, "onNotificationMessageArrived msg=" + msg);
        // Arrivals are forwarded with the flag false; clicks go through transferPushClicked
        // instead.
        NTESPushManager.getInstance().transferPushMessage("CHANNEL_XM", msg, false);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * 接收PushId
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.i(TAG, "onReceiveRegisterResult");
        String reason = message.getReason();
        if (!TextUtils.isEmpty(reason)) {
            LogUtil.i(TAG, reason);
        }
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The reg id is the first command argument; with no arguments cmdArg is null.
        String cmdArg = (arguments != null && arguments.size() > 0) ? arguments.get(0) : null;
        if ("register".equals(command)) {
            // Only the register command with result code 0 forwards the id; for example, a
            // register result with code 0 and an empty argument list forwards null, while a
            // non-zero code only logs the reason.
            if (message.getResultCode() == 0L) {
                LogUtil.i(TAG, "onReceivePushId -> XMPushId = " + cmdArg);
                NTESPushManager.getInstance().transferPushId("CHANNEL_XM", cmdArg);
            }
        }
    }
}
