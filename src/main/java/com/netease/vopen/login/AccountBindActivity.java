/*
 * Shows whether the WeChat and Weibo accounts are linked and lets the user link or unlink each
 * one. Clicking a row starts that platform's authorization or asks the user to confirm unlinking.
 * WeChat results come back through a broadcast caught by LoginStateReceiver and Weibo results
 * through the authorize callback; both end in LoginPresenter.bind. The presenter reports through
 * the LoginCallback methods, which store the new state in LoginUserInfo, stop the loading
 * indicator and redraw the labels with refreshBindStatus.
 */
package com.netease.vopen.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.login.presenter.LoginPresenter;
import com.netease.vopen.login.callback.LoginCallback;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.util.dialog.DialogUtil;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.share.WeixinShareManager;
import com.sina.weibo.sdk.a.c_2;
import com.sina.weibo.sdk.net.d_2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener, LoginCallback {
    private RelativeLayout weixinContent = null;
    private RelativeLayout weiboContent = null;
    private TextView weixinStatus = null;
    private TextView weiboStatus = null;
    private LoginPresenter presenter = null;
    private LoginStateReceiver receiver;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from a non-activity context such as
     * the application.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AccountBindActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * When false, onCreate inflates no layout and binds no views, and a failed WeChat broadcast
     * finishes the activity; the receiver and the presenter are still set up.
     */
    protected boolean contentEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentEnabled) {
            setContentView(R.layout.account_bind_layout);
            initViews();
            refreshBindStatus();
        }
        // The receiver is registered in every case because onDestroy always unregisters it.
        registerLoginReceiver();
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerLoginReceiver in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(receiver);
        receiver = null;
    }

    private void initViews() {
        weixinContent = (RelativeLayout) findViewById(R.id.weixin_content);
        weiboContent = (RelativeLayout) findViewById(R.id.weibo_content);
        weixinContent.setOnClickListener(this);
        weiboContent.setOnClickListener(this);
        weixinStatus = (TextView) findViewById(R.id.weixin_status);
        weiboStatus = (TextView) findViewById(R.id.weibo_status);
    }

    private void refreshBindStatus() {
        // State 0 shows an unbound label in green and is the only state a click binds from. State
        // 1 shows a bound label and allows unbinding. State 2 shows the user name and ignores
        // clicks. Any other value leaves the previous text.
        switch (LoginUserInfo.getWeixinBindState()) {
            case 0:
                weixinStatus.setText("未绑定");
                weixinStatus.setTextColor(getResources().getColor(R.color.green));
                break;
            case 1:
                weixinStatus.setText("已绑定");
                weixinStatus.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case 2:
                weixinStatus.setText(LoginUserInfo.getUserName());
                weixinStatus.setTextColor(getResources().getColor(R.color.text_gray));
                break;
        }

        switch (LoginUserInfo.getWeiboBindState()) {
            case 0:
                weiboStatus.setText("未绑定");
                weiboStatus.setTextColor(getResources().getColor(R.color.green));
                break;
            case 1:
                weiboStatus.setText("已绑定");
                weiboStatus.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case 2:
                weiboStatus.setText(LoginUserInfo.getUserName());
                weiboStatus.setTextColor(getResources().getColor(R.color.text_gray));
                break;
        }
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_content:
                // WeChat must be installed before authorizing; loginWeixin repeats a similar check
                // after initializing the manager with the activity instead of the application
                // context.
                if (LoginUserInfo.getWeixinBindState() == 0) {
                    WeixinShareManager.getInstance().init(VopenApp.appContext);
                    if (!WeixinShareManager.getInstance().getApi().isWXAppInstalled()) {
                        ToastUtil.showToast(R.string.login_uninstall_weixin);
                        return;
                    }
                    loginWeixin();
                } else if (LoginUserInfo.getWeixinBindState() == 1) {
                    DialogUtil.showConfirmDialog(this, "确认取消绑定?", "", "确定", "取消", new DialogUtil.DialogCallback() {

                        @Override
                        public void onSure(Dialog dialog) {
                            // Unbinding passes 1 for WeChat and 2 for Weibo, while bind and the
                            // success callbacks use 13 and 3.
                            presenter.unbind(1);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.weibo_content:
                if (LoginUserInfo.getWeiboBindState() == 0) {
                    loginWeibo();
                } else if (LoginUserInfo.getWeiboBindState() == 1) {
                    DialogUtil.showConfirmDialog(this, "确认取消绑定?", "", "确定", "取消", new DialogUtil.DialogCallback() {

                        @Override
                        public void onSure(Dialog dialog) {
                            presenter.unbind(2);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the Weibo SSO handler when one is set, before the base class
        // handles it.
        if (ShareManager.ssoHandler != null) {
            ShareManager.ssoHandler.a(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void registerLoginReceiver() {
        receiver = new LoginStateReceiver();
        IntentFilter intentFilter = new IntentFilter("com.netease.vopen.login.weixin");
        // RECEIVER_NOT_EXPORTED exists only from API 33, so newer devices register a receiver that
        // only this app's broadcasts reach, while older ones use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Nothing here handles the response. The activity waits for the login broadcast caught by
     * LoginStateReceiver, which stops the loading indicator on failure or calls bind on success.
     */
    protected void loginWeixin() {
        WeixinShareManager.getInstance().init(this);
        if (!WeixinShareManager.getInstance().isWeixinInstalled()) {
            showTip("未安装微信客户端");
            return;
        }
        // If the manager has no API object, no loading indicator is shown and nothing is sent.
        if (WeixinShareManager.getInstance().getApi() != null) {
            showLoadingCancelable(getString(R.string.login_ing));
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "netease_vopen";
            WeixinShareManager.getInstance().getApi().sendReq(req);
        }
    }

    private void loginWeibo() {
        // Every failure or cancel branch below calls stopLoading; the successful path leaves that
        // to onBindSuccess or onBindError after presenter.bind.
        showLoading(getString(R.string.login_ing));
        ShareManager.getInstance().authorize(this, new c_2() {
            @Override
            public void a(final Bundle values) {
                final com.sina.weibo.sdk.a.b_2 vopenToken = com.sina.weibo.sdk.a.b_2.a(values);
                // When vopenToken.a() returns true, the token's b() value is parsed as a long and
                // passed to the request; a non-numeric value would throw NumberFormatException.
                if (vopenToken.a()) {
                    Logger.log("loginSina", "获取到新的token");
                    com.sina.weibo.sdk.d.c_2 api = new com.sina.weibo.sdk.d.c_2(AccountBindActivity.this,
                            "YOUR_WEIBO_APP_KEY", vopenToken);
                    api.a(Long.parseLong(vopenToken.b()), new d_2() {
                        @Override
                        public void a(String response) {
                            com.sina.weibo.sdk.d.a.b_2 user = com.sina.weibo.sdk.d.a.b_2.a(response);
                            Logger.log("loginSina", user.toString());
                            // Binds as type 3 with the token's c() and d() values and null as the
                            // last argument; the parsed user object is only logged.
                            presenter.bind(3, vopenToken.c(), vopenToken.d(), null);
                        }

                        @Override
                        public void a(com.sina.weibo.sdk.c.c_2 e) {
                            stopLoading();
                            Analytics.onEvent(VopenApp.appContext, "login_weibo_f", null);
                            Logger.log("loginSina", "授权出现问题");
                        }
                    });
                } else {
                    // The message gains the "code" value from the Bundle when one is present, e.g.
                    // code 5 gives 授权失败,错误码:5; without a code the bare message is shown.
                    String code = values.getString("code");
                    String msg = "授权失败";
                    if (!TextUtils.isEmpty(code)) {
                        msg = msg + ",错误码:" + code;
                    }
                    showTip(msg);
                    stopLoading();
                    Analytics.onEvent(VopenApp.appContext, "login_weibo_f", null);
                    Logger.log("loginSina", msg);
                }
            }

            // The no-argument callback shows the cancel message and records a cancel event instead
            // of the failure event.
            @Override
            public void a() {
                stopLoading();
                Analytics.onEvent(VopenApp.appContext, "login_weibo_cancel", null);
                Logger.log("loginSina", "授权被用户取消");
                showTip(R.string.login_err_cancel);
            }

            // This error path records the failure event and a log entry but shows no tip.
            @Override
            public void a(com.sina.weibo.sdk.c.c_2 e) {
                stopLoading();
                Analytics.onEvent(VopenApp.appContext, "login_weibo_f", null);
                Logger.log("loginSina", "授权出现问题");
            }
        });
    }

    /**
     * The status, message and bind-start callbacks need no handling on this screen.
     */
    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onBindStarted() {
    }

    /**
     * Type 13 marks WeChat as bound and type 3 marks Weibo, then the labels are redrawn. Any other
     * type changes no state but still shows the Weibo text, because the ternary tests only for 13.
     */
    @Override
    public void onBindSuccess(int bindType) {
        stopLoading();
        if (bindType == 13) {
            LoginUserInfo.setWeixinBindState(1);
        } else if (bindType == 3) {
            LoginUserInfo.setWeiboBindState(1);
        }
        ToastUtil.showToast("绑定" + ((bindType == 13) ? "微信" : "微博") + "成功");
        refreshBindStatus();
    }

    /**
     * Mirrors onBindSuccess: it resets the matching state to 0, so that row can be clicked to bind
     * again.
     */
    @Override
    public void onUnbindSuccess(int bindType) {
        stopLoading();
        if (bindType == 13) {
            LoginUserInfo.setWeixinBindState(0);
        } else if (bindType == 3) {
            LoginUserInfo.setWeiboBindState(0);
        }
        ToastUtil.showToast("解绑" + ((bindType == 13) ? "微信" : "微博") + "成功");
        refreshBindStatus();
    }

    /**
     * Only clears the indicator and shows the message; the stored states and the labels stay as
     * they were.
     */
    @Override
    public void onBindError(String message) {
        stopLoading();
        ToastUtil.showToast(message);
    }

    @Override
    public void onUnbindError(String message) {
        stopLoading();
        ToastUtil.showToast(message);
    }

    /**
     * Handles the WeChat login broadcast: the login_state extra, false when absent, decides
     * between the failure path and binding.
     */
    class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean success = intent.getBooleanExtra("login_state", false);
            if (!success) {
                stopLoading();
                ToastUtil.showToast(intent.getStringExtra("msg"));
                // Without content there is nothing left to show, so the activity closes.
                if (!contentEnabled)
                    finish();
            } else {
                // The four token fields go to bind as type 13, matching the WeChat check in
                // onBindSuccess; the loading indicator stays until the presenter reports back.
                final String access_token = intent.getStringExtra("access_token");
                final String refresh_token = intent.getStringExtra("refresh_token");
                final String open_id = intent.getStringExtra("open_id");
                final String unionid = intent.getStringExtra("unionid");

                // ----- 绑定操作
                presenter.bind(13, access_token, refresh_token, open_id, unionid);
            }
        }
    }
}
