package com.netease.vopen.share;

import android.content.Context;

import im.yixin.sdk.api.d_2;
import im.yixin.sdk.api.g;

public class YixinManager {
    private static YixinManager instance = null;

    private d_2 api;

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
        api = g.a(context,"");
        registered = api.a();
    }

    public boolean isRegistered() {
        return api != null && registered && api.b();
    }

    public d_2 getApi() {
        return api;
    }

}
