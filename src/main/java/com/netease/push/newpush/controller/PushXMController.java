/*
 * Registers with the Xiaomi MiPush client using an app id and key from manifest meta-data; the
 * resulting reg id comes back through PushXMReceiver.
 */
package com.netease.push.newpush.controller;

import android.content.Context;
import android.text.TextUtils;

import com.netease.push.newpush.util.NTESPushUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushXMController extends BasePushController {

    private String mAppId;
    private String mAppKey;

    public PushXMController(Context context) {
        super(context);
    }

    @Override
    public void doInitPush() throws Exception {
        mAppId = NTESPushUtils.getMetaDataPushConfig(mContext, "XIAOMI_APP_ID");
        mAppKey = NTESPushUtils.getMetaDataPushConfig(mContext, "XIAOMI_APP_KEY");
    }

    @Override
    public void doStartPush() throws Exception {
        // A stored reg id means the app registered before and may have been disabled by
        // doStopPush, so push is enabled again first; registerPush runs in both cases.
        if (!TextUtils.isEmpty(MiPushClient.getRegId(mContext))) {
            MiPushClient.enablePush(mContext);
        }
        MiPushClient.registerPush(mContext, mAppId, mAppKey);
    }

    @Override
    public void doStopPush() throws Exception {
        MiPushClient.disablePush(mContext);
    }

    @Override
    public void doRemove() throws Exception {

    }
}
