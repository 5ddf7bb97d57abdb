/*
 * Holds one process-wide WeChat SDK handle. register creates and registers the IWXAPI, callers
 * read it through getApi or check isRegistered, and unregister detaches it and clears both fields
 * so a later register starts fresh. pay builds a payment request from a PayInfoBean and sends it
 * through the same shared handle, so register must have run first.
 */
package com.netease.vopen.share;

import android.content.Context;

import com.netease.vopen.pay.bean.PayInfoBean;
import com.netease.vopen.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXManager {
    private static WXManager instance = null;

    private IWXAPI api = null;

    private boolean registered;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static WXManager getInstance() {
        if (instance == null) {
            instance = new WXManager();
        }
        return instance;
    }

    /**
     * Each call replaces any earlier handle, and registered keeps the SDK's own answer from
     * registerApp.
     */
    public void register(Context context) {
        api = WXAPIFactory.createWXAPI(context, null);
        registered = api.registerApp("");
    }

    public IWXAPI getApi() {
        return api;
    }

    public void unregister() {
        if (api != null) {
            api.unregisterApp();
            api.detach();
            api = null;
            registered = false;
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    public void pay(PayInfoBean data) {
        // When the WeChat app is absent, a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToast("需下载安装微信进行支付");
            return;
        }

        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.packageValue = data.packageValue;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp + "";
        req.sign = data.sign;
        WXManager.getInstance().getApi().sendReq(req);
    }
}
