/*
 * Fetches the Huawei HMS push token for an app id read from manifest meta-data and hands it to
 * NTESPushManager under CHANNEL_HW; stop and remove only log.
 */
package com.netease.push.newpush.controller;

import android.content.Context;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.netease.push.newpush.NTESPushManager;
import com.netease.push.newpush.util.LogUtil;
import com.netease.push.newpush.util.NTESPushUtils;

public class PushHWController extends BasePushController {

    private String mAppId;

    public PushHWController(Context context) {
        super(context);
    }

    @Override
    protected void doInitPush() throws Exception {
        super.doInitPush();
        // mAppId has no initializer, so the value set here from the base constructor survives
        // construction.
        mAppId = NTESPushUtils.getMetaDataPushConfig(mContext, "HUAWEI_APP_ID");
    }

    @Override
    public void doStartPush() {
        LogUtil.i(TAG, "startPush");
        // 在子线程获取token
        new Thread() {
            @Override
            public void run() {
                String token = "";
                try {
                    token = HmsInstanceId.getInstance(mContext).getToken(mAppId, "HCM");
                } catch (ApiException e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "getToken error !");
                }
                LogUtil.i(TAG, "getToken: " + token);
                // On ApiException the token stays empty, and the empty string is still forwarded.
                NTESPushManager.getInstance().transferPushId("CHANNEL_HW", token);
            }
        }.start();
    }

    @Override
    public void doStopPush() {
        LogUtil.i(TAG, "doStopPush: ");
    }

    @Override
    public void doRemove() {
        LogUtil.i(TAG, "doRemove: ");
    }
}
