/*
 * Runs the email sign-in screen and, in bind mode, the email-binding flow. doLogin checks the
 * inputs and hands them to UrsPresenter. ursListener receives the result and either calls
 * bindEmail in bind mode, or saves the account and asks PhoneChangeManager for the token exchange,
 * which ends in onEmailLoginSuccess. The bind answer comes back through networkCallBack. Errors
 * from every stage appear in errorText, and the presenters' loading-dialog calls are forwarded to
 * the activity's own dialog methods.
 */
package com.netease.vopen.feature.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.event.LoginEvent;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.presenter.PhoneChangeManager;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.urs.UrsConfig;
import com.netease.vopen.urs.login.UrsLoginListener;
import com.netease.vopen.urs.login.UrsPresenter;
import com.netease.vopen.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Log-in with a NetEase email and its password (URS password log-in, then the URS account is
 * exchanged for the app's token). Started with AccountBindActivity.WHICH_ACCOUNT_BIND_EMAIL as
 * loginFrom, the same sign-in binds the email to the signed-in account instead.
 */
public class EmailLoginActivity extends LoginAbatractActivity implements View.OnClickListener, NetworkCallback {
    /**
     * networkCallBack acts only on responses with this id.
     */
    private static final int REQ_BIND_EMAIL = 1;

    private EditText emailInput;
    private EditText pwdInput;
    private TextView errorText;
    private boolean pwdVisible = false;

    /**
     * Stays -1 when no login_from extra was given, which means plain log-in mode.
     */
    private int loginFrom = -1;
    private UrsPresenter ursPresenter;
    private PhoneChangeManager exchangeManager;

    /**
     * Starts the screen with an empty extra bundle.
     */
    public static void startActivityForResult(Activity act, int loginFrom, int requestCode) {
        startActivityForResult(act, loginFrom, requestCode, new Bundle());
    }

    /**
     * The caller gets RESULT_OK through its onActivityResult with requestCode when log-in or
     * binding succeeds.
     */
    public static void startActivityForResult(Activity act, int loginFrom, int requestCode, Bundle bundle) {
        Intent intent = new Intent(act, EmailLoginActivity.class);
        intent.putExtra("login_from", loginFrom);
        intent.putExtra("login_bundle", bundle);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login_layout);
        loginFrom = getIntent().getIntExtra("login_from", -1);

        errorText = (TextView) findViewById(R.id.tv_email_error);
        emailInput = (EditText) findViewById(R.id.act_login_email_account);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        TextView titleText = (TextView) findViewById(R.id.tv_email_title);
        titleText.setText(isBindMode() ? R.string.login_quick_bind_email : R.string.login_email_login);
        errorText.setVisibility(View.GONE);
        // The last saved account is prefilled only in log-in mode and only when the saved login
        // type is empty, which the email path writes in onUrsPasswordLoginSu. After other login
        // types the field stays blank.
        if (!isBindMode() && TextUtils.isEmpty(LoginUserInfo.getLoginType())) {
            emailInput.setText(LoginUserInfo.getAccount());
        }

        findViewById(R.id.login_email_close).setOnClickListener(this);
        findViewById(R.id.iv_clear_account).setOnClickListener(this);
        findViewById(R.id.iv_clear_input_pwd).setOnClickListener(this);
        findViewById(R.id.iv_login_show_pwd).setOnClickListener(this);
        findViewById(R.id.tv_login_email).setOnClickListener(this);

        // ursListener is a field initializer and is already set before onCreate runs. Both
        // presenters report to it, so the password log-in result and the token-exchange result
        // arrive in one place.
        ursPresenter = new UrsPresenter(ursListener);
        exchangeManager = new PhoneChangeManager(ursListener);
    }

    private boolean isBindMode() {
        return loginFrom == AccountBindActivity.WHICH_ACCOUNT_BIND_EMAIL;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_email_close) {
            finish();
        } else if (id == R.id.iv_clear_account) {
            emailInput.setText("");
        } else if (id == R.id.iv_clear_input_pwd) {
            pwdInput.setText("");
        } else if (id == R.id.iv_login_show_pwd) {
            // Switches between plain and masked password text, and moves the cursor back to the
            // end after the switch.
            pwdVisible = !pwdVisible;
            pwdInput.setTransformationMethod(pwdVisible ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            pwdInput.setSelection(pwdInput.getText().length());
        } else if (id == R.id.tv_login_email) {
            doLogin();
        }
    }

    private void doLogin() {
        // The account is trimmed but the password is not, so spaces count as part of a password.
        String account = emailInput.getText().toString().trim();
        String password = pwdInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(R.string.login_cannot_null);
            return;
        }
        errorText.setVisibility(View.GONE);
        // The outcome arrives asynchronously in onUrsPasswordLoginSu or onUrsPasswordLoginErr.
        ursPresenter.loginWithPassword(account, password);
    }

    private void showError(String msg) {
        // Falls back to the generic failure string when msg is null or empty.
        errorText.setText(TextUtils.isEmpty(msg) ? getString(R.string.login_failed) : msg);
        errorText.setVisibility(View.VISIBLE);
    }

    /** Binds the URS account just signed in to the signed-in app account. */
    private void bindEmail() {
        // Sends the URS account and token stored by the password log-in just done. The loading
        // dialog is stopped when the answer arrives in networkCallBack.
        Map<String, String> params = new HashMap<>();
        params.put("passport", UrsConfig.getAccount());
        params.put("token", UrsConfig.getToken());
        NetworkManager.getInstance().request(this, REQ_BIND_EMAIL, null, ApiEndpoints.bindPassportUrl, params, null);
    }

    private void onEmailLoginSuccess() {
        // Posts login_success, records login type 0, returns RESULT_OK, and broadcasts
        // "com.login.finish" limited to this package before the screen finishes.
        EventBus.getDefault().post(new LoginEvent("login_success"));
        AppCache.setUserLoginType(0);
        ToastUtil.showShortToast(R.string.login_success);
        setResult(RESULT_OK);
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("com.login.finish");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
        if (requestId != REQ_BIND_EMAIL) {
            return;
        }
        // The loading dialog is stopped before branching, so it closes on both outcomes.
        stopDialogLoading();
        if (response.code == NetResponse.SUCCESS) {
            // On success the email is marked bound (state 1) and the event is posted before
            // RESULT_OK is returned.
            LoginUserInfo.setEmailBindState(1);
            EventBus.getDefault().post(new LoginEvent("bind_sucess"));
            setResult(RESULT_OK);
            finish();
        } else {
            showError(response.message);
        }
    }

    @Override
    public void onCancelled(int requestId) {
    }

    private final UrsLoginListener ursListener = new UrsLoginListener() {
        @Override
        public void onUrsPasswordLoginSu() {
            // In bind mode no token exchange takes place; the URS account just signed in goes to
            // bindEmail instead.
            if (isBindMode()) {
                bindEmail();
                return;
            }
            // The empty login type saved here is what lets onCreate prefill this account next
            // time.
            LoginUserInfo.saveAccount(UrsConfig.getAccount());
            LoginUserInfo.saveLoginType("");
            // The result comes back to onVopenPhoneChangeTokenSu or onVopenPhoneChangeTokenErr
            // below.
            exchangeManager.requestChangeToken(UrsConfig.getAccount(), "", "-1");
        }

        @Override
        public void onUrsPasswordLoginErr(String errMessage, String buttonTip, String urlUnlock) {
            showError(errMessage);
        }

        @Override
        public void onVopenPhoneChangeTokenSu(int code, PhoneUrsBean bean) {
            onEmailLoginSuccess();
        }

        @Override
        public void onVopenPhoneChangeTokenErr(String msg) {
            showError(msg);
        }

        @Override
        public void showDialogLoading(String message) {
            // The loading calls are forwarded so the presenters can show and stop this activity's
            // dialog.
            EmailLoginActivity.this.showDialogLoading(message);
        }

        @Override
        public void showDialogLoading(String tag, String message) {
            EmailLoginActivity.this.showDialogLoading(tag, message);
        }

        @Override
        public void showDialogLoadingCancelable(String message) {
            EmailLoginActivity.this.showDialogLoadingCancelable(message);
        }

        @Override
        public void showDialogLoadingCancelable(String tag, String message) {
            EmailLoginActivity.this.showDialogLoadingCancelable(tag, message);
        }

        @Override
        public void stopDialogLoading() {
            EmailLoginActivity.this.stopDialogLoading();
        }

        // The SMS and registration callbacks have no role in this screen and do nothing.
        @Override
        public void onGetLoginSmsSu() {
        }

        @Override
        public void onGetLoginSmsErr(int code, SmsUnlockCode smsUnlockCode, String errMsg) {
        }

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
    };
}
