/*
 * Registers with the Heytap push SDK using an app key and secret read from manifest meta-data, and
 * forwards the registration id it returns to NTESPushManager as CHANNEL_OPPO. Only onRegister
 * acts; the other SDK callbacks are empty, and stop and remove do nothing for this channel.
 */
package com.netease.push.newpush.controller;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.netease.push.newpush.NTESPushManager;
import com.netease.push.newpush.util.LogUtil;
import com.netease.push.newpush.util.NTESPushUtils;

public class PushOppoController extends BasePushController {

    private String mAppKey;
    private String mAppSecret;

    public PushOppoController(Context context) {
        super(context);
    }

    @Override
    protected void doInitPush() throws Exception {
        mAppKey = NTESPushUtils.getMetaDataPushConfig(mContext, "OPPO_APP_KEY");
        mAppSecret = NTESPushUtils.getMetaDataPushConfig(mContext, "OPPO_APP_SECRET");
    }

    @Override
    public void doStartPush() throws Exception {
        // Without both credentials the SDK is neither initialized nor registered, so no push id is
        // ever sent for this channel.
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppSecret)) {
            LogUtil.e(TAG, "OPPO PushId or PushKey is empty");
            return;
        }

        HeytapPushManager.init(mContext, false);
        // The id is not returned here; it arrives later through onRegister on this callback.
        HeytapPushManager.register(mContext, mAppKey, mAppSecret, new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String msg) {
                LogUtil.i(PushOppoController.this.TAG, "onRegister, responseCode=" + responseCode + ", msg=" + msg);
                // Only response code 0 with a non-empty msg counts as success, and msg is then the
                // push id; for example, code 0 with an empty msg is only logged.
                if (responseCode == 0 && !TextUtils.isEmpty(msg)) {
                    LogUtil.i(PushOppoController.this.TAG, "onReceivePushId -> OPPOPushId = " + msg);
                    NTESPushManager.getInstance().transferPushId("CHANNEL_OPPO", msg);
                }
            }

            @Override
            public void onUnRegister(int responseCode) {

            }

            @Override
            public void onGetPushStatus(int responseCode, int status) {

            }

            @Override
            public void onGetNotificationStatus(int responseCode, int status) {
            }

            @Override
            public void onSetPushTime(int responseCode, String s) {
            }

            @Override
            public void onError(int responseCode, String message) {
            }
        });
    }

    @Override
    public void doRemove() throws Exception {
    }

    @Override
    public void doStopPush() throws Exception {
    }
}
