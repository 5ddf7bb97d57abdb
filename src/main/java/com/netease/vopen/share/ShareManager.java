package com.netease.vopen.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import im.yixin.sdk.api.IYXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the share channels; init registers the app with WeChat.
 */
public class ShareManager {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static volatile ShareManager instance;
    private IWXAPI wxApi;

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (wxApi != null) {
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public void register(Context context) {
        init(context);
    }

    public boolean isInitialized() {
        return wxApi != null;
    }

    public IWXAPI getApi() {
        return wxApi;
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    public boolean isWxInstalled() {
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    public boolean isWeixinInstalled() {
        return isWxInstalled();
    }

    public boolean isWeChatInstalled() {
        return isWxInstalled();
    }

    public boolean isWXAppInstalled() {
        return isWxInstalled();
    }

    /**
     * Lets go of the WeChat registration; the next init registers again.
     */
    public void release() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }

    public IYXAPI getYixinApi() {
        return YixinManager.getInstance().getApi();
    }
}
