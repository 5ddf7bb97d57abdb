/*
 * Shows the account-cancellation terms in a WebView and starts the phone verification that
 * cancellation needs. start passes the terms URL as PARAM_URL. onCreate builds the WebView in code
 * and registers a receiver that closes this screen when the finish broadcast arrives. The confirm
 * button reads the signed-in phone, asks for confirmation and requests a login SMS through
 * UrsPresenter. This activity is the presenter's listener, and only the two SMS-request callbacks
 * act; onDestroy unregisters the receiver and tears the WebView down.
 */
package com.netease.vopen.feature.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.vopen.R;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.urs.login.UrsLoginListener;
import com.netease.vopen.urs.login.UrsPresenter;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.dialog.DialogUtil;

/**
 * 注销账号: shows the cancellation terms page; "注销账号" sends an SMS code to the account's phone and opens
 * CheckSmsCodeActivity (login from -1000), which cancels the account and broadcasts "com.logout.account.finish".
 */
public class LogoutAccountActivity extends BaseActivity implements View.OnClickListener, UrsLoginListener {

    private View netErrLayout;
    private WebView webView;
    private UrsPresenter ursPresenter;
    /**
     * Kept in a field because the SMS callbacks need the number that was used, after the
     * asynchronous round trip.
     */
    private String userPhone = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, LogoutAccountActivity.class);
        intent.putExtra("PARAM_URL", ApiUrls.LOGOUT_ACCOUNT_URL);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_account);
        ursPresenter = new UrsPresenter(this);
        // Senders must hold the RECEIVE_MSG permission for their broadcast to reach this receiver.
        // It is registered here and unregistered in onDestroy, one to one.
        registerReceiver(finishReceiver, new IntentFilter("com.logout.account.finish"),
                "com.netease.vopen.permission.RECEIVE_MSG", null);

        netErrLayout = findViewById(R.id.net_err_layout);
        // The WebView is created in code rather than inflated, which lets onDestroy detach it and
        // destroy it explicitly.
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error shows the error layout over the page. Tapping that layout hides
                // it and reloads.
                netErrLayout.setVisibility(View.VISIBLE);
            }
        });
        ((FrameLayout) findViewById(R.id.webview_frag)).addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        netErrLayout.setOnClickListener(this);
        findViewById(R.id.think_again).setOnClickListener(this);
        findViewById(R.id.sure_logout).setOnClickListener(this);
        webView.loadUrl(getIntent().getStringExtra("PARAM_URL"));
    }

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_err_layout:
                netErrLayout.setVisibility(View.GONE);
                webView.reload();
                break;
            case R.id.think_again:
                // "Think again" acts the same as the back key.
                onBackPressed();
                break;
            case R.id.sure_logout:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * With a null or empty phone only an error toast appears and no SMS is requested. Otherwise
     * the SMS is requested only after the user confirms the dialog, which states the current phone
     * number.
     */
    private void logout() {
        userPhone = LoginUserInfo.getPhone();
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtil.showShortToast(R.string.phone_number_err);
            return;
        }
        DialogUtil.showConfirmDialog(this, null, "您的当前账号是：" + userPhone + "\n注销前需要先进行手机号码验证",
                "获取验证码", true, new DialogUtil.DialogCallback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        ursPresenter.requestLoginSms(userPhone);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(finishReceiver);
        if (webView != null) {
            // The WebView is detached from its parent before destroy, and the field is cleared
            // afterwards.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onGetLoginSmsSu() {
        // Opens the code-entry screen with country code "86", no lock dialog, and -1000 as its
        // login-from value.
        CheckSmsCodeActivity.startActivity(this, userPhone, "86", false, -1000);
    }

    @Override
    public void onGetLoginSmsErr(int code, SmsUnlockCode smsUnlockCode, String errMsg) {
        // 411: too many codes, the code screen opens with its lock dialog
        if (code == 411) {
            CheckSmsCodeActivity.startActivity(this, userPhone, "86", true, -1000);
        } else if (code == 412) {
            showTip(getString(R.string.login_sms_fail_over_times));
        } else {
            showTip(getString(R.string.logout_account_phone_error));
        }
    }

    /**
     * The remaining listener callbacks do nothing on this screen.
     */
    @Override
    public void onVertifyLoginSmsSu() {
    }

    @Override
    public void onVertifyLoginSmsErr(int code) {
    }

    @Override
    public void onGetRegistSmsSu() {
    }

    @Override
    public void onGetRegistSmsErr(String errMsg) {
    }

    @Override
    public void onUrsRegisterSu(int type) {
    }

    @Override
    public void onUrsRegisterErr(String errMsg) {
    }

    @Override
    public void onUrsPasswordLoginSu() {
    }

    @Override
    public void onUrsPasswordLoginErr(String errMessage, String buttonTip, String urlUnlock) {
    }

    @Override
    public void onVopenPhoneChangeTokenSu(int code, PhoneUrsBean bean) {
    }

    @Override
    public void onVopenPhoneChangeTokenErr(String msg) {
    }
}
