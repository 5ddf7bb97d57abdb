/*
 * Receives WeChat payment results. It creates its own SDK handle and passes both the launching
 * intent and any later intent from onNewIntent to handleIntent. onResp acts only on
 * COMMAND_PAY_BY_WX: success is tracked and announced by a broadcast and an EventBus event, cancel
 * shows nothing, denial and other errors show a toast, and then the activity finishes.
 */
package com.netease.vopen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.netease.vopen.app.VopenApp;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.analytics2.AnalyticsHelper;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.feature.payment.model.ItemTypeHolder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent when this activity instance is
        // reused.
        setIntent(intent);
        // wxApi was set in onCreate, which runs before any onNewIntent, so it is not null here.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        
        // Any other response type matches no case and leaves the activity open.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // 成功
                        AnalyticsHelper.trackEvent(VopenApp.appContext, "pcp_paySuccess", null);
                        Logger.log("WXPayEntryActivity", "微信支付成功回调");
                        notifyPaySuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        // 取消
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        // 授权失败
                        ToastUtils.showShortToast("授权失败");
                        break;
                    // ERR_COMM and every unknown code share the same payment-failed toast.
                    case BaseResp.ErrCode.ERR_COMM:
                    default:
                        ToastUtils.showShortToast("支付失败");
                        break;
                }
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Announces a successful payment in two ways, an ordered broadcast that carries only the
     * action and an ItemTypeHolder(0) posted on the default EventBus, then finishes.
     */
    public void notifyPaySuccess() {
        Intent intent = new Intent();
        intent.setAction("com.netease.vopen.pay_weixin_su");
        sendOrderedBroadcast(intent, null);
        // The main version's pay page verifies the payment on this event.
        EventBus.getDefault().post(new ItemTypeHolder(0));
        finish();
    }

}
