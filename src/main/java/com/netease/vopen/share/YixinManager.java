/*
 * Keeps one shared Yixin SDK handle. register stores the context, creates the IYXAPI and records
 * whether registration succeeded, and getApi hands that handle out. isRegistered is true only when
 * register has run, the SDK accepted it and the Yixin app is installed.
 */
package com.netease.vopen.share;

import android.content.Context;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.YXAPIFactory;

public class YixinManager {
    private static YixinManager instance = null;

    private IYXAPI api;

    private boolean registered;

    private Context context;

    public static YixinManager getInstance() {
        if (instance == null) {
            instance = new YixinManager();
        }
        return instance;
    }

    public void register(Context context) {
        this.context = context;
        api = YXAPIFactory.createYXAPI(context,"");
        registered = api.registerApp();
    }

    public boolean isRegistered() {
        return api != null && registered && api.isYXAppInstalled();
    }

    public IYXAPI getApi() {
        return api;
    }

}
