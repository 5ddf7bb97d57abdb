/*
 * Starts a WeChat login to bind WeChat to the current account, but only when the stored bind state
 * is 0; any other state closes the screen at once. On success it stores state 1 and shows a toast.
 * On success or failure it posts a BindResultEvent on the default EventBus, with status 1 or with
 * status 0 and the error message, but only if the launching intent carried a non-empty "callback"
 * string. The screen then finishes, so callers learn the outcome only through that event.
 */
package com.netease.vopen.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.feature.login.AccountBindActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.event.BindResultEvent;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class WeChatBindActivity extends AccountBindActivity {

    public static final void launch(Context context, String callback) {
        Intent intent = new Intent(context, WeChatBindActivity.class);
        // NEW_TASK lets this be started from a non-Activity context such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callback", callback);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate runs; both result overrides below post their event and
        // finish the screen themselves.
        this.finishOnFailure = false;
        super.onCreate(savedInstanceState);

        // only start binding when WeChat is not bound yet
        if (LoginUserInfo.getWeixinBindState() == 0) {
            loginWithWeixin();
        } else {
            finish();
        }
    }


    @Override
    public void onAccountBindSu(int type, LoginMergeBean bean) {
        stopDialogLoading();
        // Storing 1 makes any later launch close immediately in onCreate instead of binding again.
        LoginUserInfo.setWeixinBindState(1);

        ToastUtil.show("绑定微信成功");


        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String callback = bundle.getString("callback");
            if (!TextUtils.isEmpty(callback)) {
                EventBus.getDefault().post(new BindResultEvent(callback, 1, "绑定微信成功"));
            }
        }

        finish();
    }


    @Override
    public void onAccountBindErr(String message) {
        // The base error handling runs first, then the failure is reported with the raw message.
        super.onAccountBindErr(message);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String callback = bundle.getString("callback");
            if (!TextUtils.isEmpty(callback)) {
                EventBus.getDefault().post(new BindResultEvent(callback, 0, message));
            }
        }

        finish();
    }
}
