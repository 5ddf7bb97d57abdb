/*
 * Keeps one process-wide ShareManager that owns the WeChat API object. init creates and registers
 * that object once, release drops it, and the installed checks and pay work only while it exists.
 * The class also holds the static handler that forwards activity results to a share SDK, and
 * reaches the Yixin API through YixinManager.
 */
package com.netease.vopen.share;

import android.content.Context;

import com.netease.vopen.feature.payment.bean.PayInfoBean;
import com.netease.vopen.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import im.yixin.sdk.api.IYXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the share channels; init registers the app with WeChat.
 */
public class ShareManager {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /** Set by a share SDK that answers through onActivityResult; screens hand their results on to it. */
    public static ActivityResultHandler activityResultHandler;

    public interface ActivityResultHandler {
        void onActivityResult(int requestCode, int resultCode, android.content.Intent data);
    }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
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
        // Repeat calls keep the first registration; init builds a new API only after release.
        if (wxApi != null) {
            return;
        }
        // The application context is used so the API does not hold on to an Activity.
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

    /**
     * Returns false before init or after release, so pay then only shows its toast.
     */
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

    /**
     * Sends the order's WeChat pay request; without WeChat installed it only says so.
     */
    public void pay(PayInfoBean data) {
        if (!isWxInstalled()) {
            ToastUtil.showShortToast("需下载安装微信进行支付");
            return;
        }

        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.packageValue = data.packageValue;
        req.nonceStr = data.noncestr;
        // PayReq takes the timestamp as text, so the numeric value is turned into a string.
        req.timeStamp = data.timestamp + "";
        req.sign = data.sign;
        wxApi.sendReq(req);
    }
}
