/*
 * Broadcast receiver that, on each broadcast it gets, creates a WeChat API object for the
 * receiving context and registers the app id ShareManager.WX_APP_ID with it.
 */
package com.netease.vopen.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.vopen.share.ShareManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 接收广播时向微信注册appid
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(ShareManager.WX_APP_ID);
    }
}
