/*
 * Starts and stops the vivo PushClient for this context. Start initializes the client and turns
 * push on with one shared listener that only logs the result state; the registration id itself is
 * delivered to PushVivoReceiver. Stop turns push off without a listener.
 */
package com.netease.push.newpush.controller;

import android.content.Context;

import com.netease.push.newpush.util.LogUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class PushVivoController extends BasePushController {

    private IPushActionListener mPushActionListener;

    public PushVivoController(Context context) {
        super(context);
    }

    @Override
    protected void doStartPush() throws Exception {
        // A VivoPushException from initialize is caught here, so turnOnPush still runs even when
        // initialization failed.
        try {
            PushClient.getInstance(mContext).initialize();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        // 打开推送
        PushClient.getInstance(mContext).turnOnPush(getPushActionListener());
    }

    @Override
    protected void doStopPush() throws Exception {
        PushClient.getInstance(mContext).turnOffPush(null);
    }

    /**
     * Synchronized lazy creation, so every turnOnPush call on this controller reuses the same
     * listener instance.
     */
    private synchronized IPushActionListener getPushActionListener() {
        if (mPushActionListener == null) {
            mPushActionListener = new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    String msg = "default";
                    // Maps the SDK state code to a readable log message; a code not listed, for
                    // example 7, leaves msg as "default" and logs "message=default code=7".
                    switch (state) {
                        case 0:
                            msg = "操作成功";
                            break;
                        case 1:
                            msg = "操作成功，未操作前已设置成功";
                            break;
                        case 101:
                            msg = "系统不支持";
                            break;
                        case 102:
                            msg = "初始化异常";
                            break;
                        case 1001:
                            msg = "一天内调用次数超标";
                            break;
                        case 1002:
                            msg = "操作频率过快";
                            break;
                        case 1003:
                            msg = "操作超时";
                            break;
                        case 1004:
                            msg = "应用处于黑名单";
                            break;
                        case 1005:
                            msg = "当前Push服务不可用";
                            break;
                        case 10000:
                            msg = "未知异常";
                            break;
                    }
                    // The state is only logged; no retry or further callback follows on any code.
                    LogUtil.i(PushVivoController.this.TAG, "startPush response state: message=" + msg + " code=" + state);
                }
            };
        }
        return mPushActionListener;
    }
}
