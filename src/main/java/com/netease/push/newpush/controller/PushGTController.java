/*
 * Drives the com.igexin PushManager singleton. Start sets the OAID switch from the NTESPushManager
 * collection flag, initializes the SDK, registers PushGTActivity, turns on service guarding and
 * then switches push on. Stop switches push off.
 */
package com.netease.push.newpush.controller;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.netease.push.newpush.NTESPushManager;
import com.netease.push.newpush.activity.PushGTActivity;

import java.lang.reflect.Method;

public class PushGTController extends BasePushController {

    public PushGTController(Context context) {
        super(context);
    }

    @Override
    public void doStartPush() throws Exception {
        PushManager.getInstance().setOaidEnable(mContext, NTESPushManager.getInstance().isCollectInfoEnable());
        PushManager.getInstance().initialize(mContext);
        //通过反射注册自定义PushActivity
        Method method = PushManager.class
                .getDeclaredMethod("registerPushActivity", new Class[]{Context.class, Class.class});
        method.setAccessible(true);
        method.invoke(PushManager.getInstance(), new Object[] {mContext, PushGTActivity.class});

        // 开启个推保活上报
        doSetGuardCfg(true, false);
        PushManager.getInstance().turnOnPush(mContext);
    }

    @Override
    protected void doSetGuardCfg(boolean enableService, boolean enableActivity) throws Exception {
        PushManager.getInstance().setGuardOptions(mContext, enableService, enableActivity);
    }

    @Override
    public void doStopPush() throws Exception {
        PushManager.getInstance().turnOffPush(mContext);
    }

    @Override
    public void doRemove() throws Exception {

    }
}
