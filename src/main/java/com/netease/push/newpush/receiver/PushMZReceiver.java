/*
 * Handles Meizu push callbacks. A non-empty push id from the registration status and the content
 * of arrived notifications are forwarded to NTESPushManager under CHANNEL_MZ. The notification
 * builder gets a status bar icon from manifest metadata. The registration, unregistration, tag,
 * alias and switch status callbacks are left empty.
 */
package com.netease.push.newpush.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.push.newpush.NTESPushManager;
import com.netease.push.newpush.util.LogUtil;
import com.netease.push.newpush.util.NTESPushUtils;

public class PushMZReceiver extends MzPushMessageReceiver {
    public static final String TAG = PushMZReceiver.class.getSimpleName();

    /**
     * Registration results are taken from onRegisterStatus instead, so this callback does nothing.
     */
    @Override
    public void onRegister(Context context, String s) {
    }

    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    //通知栏的样式
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        super.onUpdateNotificationBuilder(builder);
        try {
            // The icon id comes from the MEIZU_APP_ICON metadata as a string and is parsed to an
            // int. A missing value, a parse error or any failure while setting it is caught and
            // logged, which leaves the builder as the parent configured it.
            String iconResource = NTESPushUtils.getIntMetaData(NTESPushManager.getInstance().getContext(), "MEIZU_APP_ICON");
            int iconId = Integer.parseInt(iconResource);
            builder.setmStatusbarIcon(iconId);
        } catch (Throwable e) {
            LogUtil.i(TAG, "通知栏小图标资源解析错误或设置错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        // Parent handling runs first, and a null message is then ignored. The value logged is the
        // self-defined content, but the value forwarded, with the flag false, is getContent().
        super.onNotificationArrived(context, mzPushMessage);
        if (mzPushMessage != null) {
            LogUtil.i(TAG, "onNotificationArrived,data  -> " + mzPushMessage.getSelfDefineContentString());
            NTESPushManager.getInstance().transferPushMessage("CHANNEL_MZ", mzPushMessage.getContent(), false);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        if (registerStatus != null) {
            String tPushId = registerStatus.getPushId();
            // An empty push id is not forwarded.
            if (!TextUtils.isEmpty(tPushId)) {
                LogUtil.i(TAG, "onReceivePushId -> MZPushId = " + tPushId);
                NTESPushManager.getInstance().transferPushId("CHANNEL_MZ", tPushId);
            }
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }
}
