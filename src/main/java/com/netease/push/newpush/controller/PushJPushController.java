/*
 * Starts JPush each time the base controller asks for a start, first initializing the SDK with the
 * stored context and then resuming delivery.
 */
package com.netease.push.newpush.controller;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.igexin.sdk.PushManager;

/**
 * 极光推送Manager控制器
 */
public class PushJPushController extends BasePushController {

    public PushJPushController(Context context) {
        super(context);
    }

    @Override
    protected void doStartPush() throws Exception {
        JPushInterface.init(mContext);
        JPushInterface.resumePush(mContext);
    }

    @Override
    protected void doStopPush() throws Exception {
        PushManager.getInstance().turnOffPush(mContext);
    }
}
