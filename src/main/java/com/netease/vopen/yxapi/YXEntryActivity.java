/*
 * Handles Yixin share responses: supplies the SDK API object from the ShareManager singleton and
 * ignores incoming requests. On a response it maps the error code to a ShareEvent with status ok,
 * cancel or fail, posted on the default EventBus. It then shows a matching toast and closes
 * itself.
 */
package com.netease.vopen.yxapi;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.netease.vopen.R;
import com.netease.vopen.share.ShareEvent;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.IYXAPI;

/**
 * 易信分享显示结果得页面
 *
 */
public class YXEntryActivity extends BaseYXEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected IYXAPI getIYXAPI() {
        return ShareManager.getInstance().getYixinApi();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The generic failure text stays for code -3 and any unlisted code.
        int strId = R.string.share_fail;
        switch (resp.errCode) {
            case 0: {
                EventBus.getDefault().post(new ShareEvent("yixin", "ok"));
                strId = R.string.share_success;
                break;
            }
            case -2:
                EventBus.getDefault().post(new ShareEvent("yixin", "cancel"));
                strId = R.string.share_cancel;
                break;
            // Posts fail but keeps the generic failure text.
            case -3:
                EventBus.getDefault().post(new ShareEvent("yixin", "fail"));
                break;
            // Posts fail with the authorization-denied text instead.
            case -4:
                EventBus.getDefault().post(new ShareEvent("yixin", "fail"));
                strId = R.string.share_auth_denied;
                break;
            default:
                EventBus.getDefault().post(new ShareEvent("yixin", "fail"));
                break;
        }
        // Every response, whatever its code, shows one toast and finishes the activity.
        ToastUtil.showToast(strId);
        finish();
    }
}
