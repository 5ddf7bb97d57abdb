/*
 * Controls Meizu push with an app id and key read from the manifest push config during init. Start
 * registers and switches push on, and stop switches it off. Both are skipped with an error log if
 * either value is empty.
 */
package com.netease.push.newpush.controller;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;
import com.netease.push.newpush.util.LogUtil;
import com.netease.push.newpush.util.NTESPushUtils;

/**
 * 魅族推送Manager控制器
 */
public class PushMZController extends BasePushController {
    private static final String TAG = PushMZController.class.getSimpleName();

    private String mAppId;
    private String mAppKey;

    public PushMZController(Context context) {
        super(context);
    }

    @Override
    public void doInitPush() throws Exception {
        mAppId = NTESPushUtils.getMetaDataPushConfig(mContext, "MEIZU_APP_ID");
        mAppKey = NTESPushUtils.getMetaDataPushConfig(mContext, "MEIZU_APP_KEY");
    }

    @Override
    public void doStartPush() throws Exception {
        // An empty id or key from init means the SDK is not called at all.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            LogUtil.e(TAG, "startPush, PushId or PushKey can not be empty");
            return;
        }
        // Registers first, then turns push on for the push id the SDK currently holds. Stop
        // reverses only the switch, not the registration.
        PushManager.register(mContext, mAppId, mAppKey);
        PushManager.switchPush(mContext, mAppId, mAppKey, PushManager.getPushId(mContext), 0, true);
    }

    @Override
    public void doStopPush() throws Exception {
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            LogUtil.e(TAG, "stopPush, PushId or PushKey can not be empty");
            return;
        }
        PushManager.switchPush(mContext, mAppId, mAppKey, PushManager.getPushId(mContext), 0, false);
    }

    /**
     * Nothing is unregistered on remove.
     */
    @Override
    public void doRemove() throws Exception {
    }
}
