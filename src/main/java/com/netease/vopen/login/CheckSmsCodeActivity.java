/*
 * Runs the screen where the user types an SMS code: it shows the masked phone number, locks the
 * get-code button during a 60 second countdown, and submits the code to SmsCodePresenter once six
 * characters are typed. The phone, the waiting flag and the login type live in static fields that
 * start sets before launching, so every instance reads the values of the latest start call. On a
 * verified code, onVerifySuccess picks a presenter by loginType: URS login, URS merge, phone
 * binding or account logout. Those presenters answer through the callback methods, which save the
 * login type, show toasts and broadcast "com.login.finish" or "com.logout.account.finish". The
 * logout receiver is registered only for loginType -1000 and closes the screen when that logout
 * broadcast arrives.
 */
package com.netease.vopen.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.login.beans.CheckAccountBean;
import com.netease.vopen.login.beans.LoginMergeBean;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.login.presenter.BindPresenter;
import com.netease.vopen.login.presenter.LoginPresenter;
import com.netease.vopen.login.presenter.LogoutPresenter;
import com.netease.vopen.login.presenter.SmsCodePresenter;
import com.netease.vopen.login.view.AccountCheckView;
import com.netease.vopen.login.view.LoginCallback;
import com.netease.vopen.login.view.LogoutCallback;
import com.netease.vopen.login.widget.LoginDialogFragment;
import com.netease.vopen.login.widget.LoginMergeDialogFragment;
import com.netease.vopen.login.widget.VerificationCodeEditText;
import com.netease.vopen.login.widget.WaitingSmsDialogFragment;
import com.netease.vopen.pref.account.AccountPrefs;
import com.netease.vopen.pref.account.UserManager;
import com.netease.vopen.util.PhoneMaskUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.display.DensityUtil;

import de.greenrobot.event.EventBus;

/**
 * 短信验证码校验界面
 */
public class CheckSmsCodeActivity extends BaseLoginActivity implements
        View.OnClickListener, LoginCallback, LogoutCallback, AccountCheckView {

    /**
     * phone, fromWaiting and loginType are only written by start, so they outlive this activity
     * and keep the previous call's values if the activity is launched any other way.
     */
    private static String phone;
    private static boolean fromWaiting;
    private static int loginType;
    private VerificationCodeEditText smsCodeInput;

    private TextView timerView;
    private TextView getSmsButton;
    private TextView phoneHintView;
    private TextView smsErrorView;
    private ImageView closeButton;

    /**
     * Created in initListeners and set to null in onDestroy; onSmsSent checks for null so a
     * presenter answer arriving after destroy does not restart it.
     */
    private SmsCodeCountDownTimer countDownTimer;
    private SmsCodePresenter smsPresenter;
    private BindPresenter phoneLoginPresenter;
    private LoginPresenter ursLoginPresenter;
    private LogoutPresenter logoutPresenter;
    /**
     * True only while this instance holds a registration, so onDestroy never calls
     * unregisterReceiver for a receiver it did not register, which Android rejects with an
     * exception.
     */
    private boolean logoutReceiverRegistered;


    public CheckSmsCodeActivity() {
        ursLoginPresenter = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_check_smscode_layout);
        // Each presenter gets this activity as its callback, so its results come back through the
        // LoginCallback, LogoutCallback and AccountCheckView methods below.
        smsPresenter = new SmsCodePresenter(this);
        phoneLoginPresenter = new BindPresenter(this);
        ursLoginPresenter = new LoginPresenter(this);
        logoutPresenter = new LogoutPresenter(this);

        // initViews must run before initListeners, which dereferences the view fields it fills.
        initViews();
        initListeners();
        checkLogoutReceiver();
    }

    private void initViews() {
        smsCodeInput = (VerificationCodeEditText) findViewById(R.id.et_sms_code);
        phoneHintView = (TextView) findViewById(R.id.tv_phone_number_hint);
        smsErrorView =  (TextView) findViewById(R.id.tv_get_sms_error);
        closeButton = (ImageView) findViewById(R.id.close);
        timerView = (TextView) findViewById(R.id.tv_get_sms_timer);
        getSmsButton = (TextView) findViewById(R.id.tv_get_sms);

    }

    private void initListeners() {
        final View rootView = findViewById(R.id.sms_root_view);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard and moves focus to the root so the code field loses it;
                // returning false leaves the touch unconsumed so it is still handled normally.
                DensityUtil.hideKeyboard(CheckSmsCodeActivity.this, v);

                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();

                return false;
            }
        }); // 点击空白处隐藏键盘

        // The Handler binds to the main thread's looper here, so focusRunnable runs on the UI
        // thread 500 ms after setup rather than right away.
        Handler handler = new Handler();
        handler.postDelayed(focusRunnable, 500);

        // phone + "" turns a null phone into the text "null" instead of passing null to maskPhone.
        phoneHintView.setText(String.format(
                getResources().getString(R.string.login_phone_number_hint),
                PhoneMaskUtils.maskPhone(phone + "")
        ));

        closeButton.setOnClickListener(this);
        getSmsButton.setOnClickListener(this);
        smsCodeInput.addTextChangedListener(smsTextWatcher);

        // 60000 ms in total with a tick every 1000 ms; the first tick comes right after start and
        // shows about "60s".
        countDownTimer = new SmsCodeCountDownTimer(60000, 1000);

        // A waiting launch shows the login dialog and leaves the button clickable with no
        // countdown; any other launch assumes a code was just sent, so it locks the button and
        // starts counting.
        if (fromWaiting) {
            showLoginDialog();
            updateGetSmsButton(false);
        } else {
            updateGetSmsButton(true);
            countDownTimer.start();
        }
    }

    public void checkLogoutReceiver() {
        // Registration keys on the static loginType. onDestroy unregisters only if this instance
        // registered.
        if (loginType == -1000) {
            registerLogoutReceiver();
        }
    }
    Runnable focusRunnable = new Runnable() {
        public void run() {
            // 弹出键盘
            smsCodeInput.setFocusable(true);
            smsCodeInput.setFocusableInTouchMode(true);
            smsCodeInput.requestFocus();
            DensityUtil.showKeyboard(VopenApp.appContext, smsCodeInput);
        }
    };

    /**
     * true puts the button into countdown state: not clickable, timer visible in the highlight
     * color, button text grey. false makes it clickable again and hides the timer.
     */
    private void updateGetSmsButton(boolean isClickEnabled) {
        if (isClickEnabled) {
            getSmsButton.setClickable(false);
            timerView.setVisibility(View.VISIBLE);
            getSmsButton.setText("\u540e\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
            timerView.setTextColor(getResources().getColor(R.color.pay_43b478));
            getSmsButton.setTextColor(getResources().getColor(R.color.pay_999999));
        } else {
            getSmsButton.setClickable(true);
            timerView.setVisibility(View.INVISIBLE);
            getSmsButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            getSmsButton.setTextColor(getResources().getColor(R.color.pay_333333));
        }
    }

    /**
     * Each tick writes the remaining whole seconds into timerView, and onFinish unlocks the
     * get-code button; onDestroy cancels it so no callback touches the views after destroy.
     */
    class SmsCodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SmsCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 4999 ms left shows "4s" and the last ticks never show
            // "0s".
            timerView.setText(millisUntilFinished / 1000 + "s");            // 60之内的秒数
        }

        @Override
        public void onFinish() {
            updateGetSmsButton(false);
        }
    }

    private void showLoginDialog() {
        final LoginDialogFragment dialog = new LoginDialogFragment();
        try {
            // A failing show is only logged, so hiding the keyboard and setting the callback still
            // happen after it.
            dialog.show(getFragmentManager(), "loginDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DensityUtil.hideKeyboard(this, smsCodeInput);
        // The callback is attached after show and is only used later, when the user taps a button.
        dialog.setCallback(new LoginDialogFragment.LoginDialogCallback() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onLogin() {
                // Both buttons close the dialog; onLogin first records an action through
                // DensityUtil with this activity as context.
                DensityUtil.recordAction("zhdl", "106900000000000",
                        CheckSmsCodeActivity.this);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Close does not leave at once: it asks through WaitingSmsDialogFragment, and only
        // onConfirm finishes the activity, while onCancel keeps the user here.
        switch (view.getId()) {
            case R.id.close:
                final WaitingSmsDialogFragment dialog = new WaitingSmsDialogFragment();
                try {
                    dialog.show(getFragmentManager(), "watingSmsDialogFragment");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.setCallback(new WaitingSmsDialogFragment.WaitingSmsDialogCallback() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                break;

            case R.id.tv_get_sms:
                // Requests a new code for the static phone; the result comes back in onSmsSent or
                // onSendSmsFailed.
                smsPresenter.requestCode(phone);
                break;
        }
    }



    /**
     * 启动短信验证码校验界面
     * @param phone 手机号码
     * @param isToBeWaiting 为true时直接弹出登录提示框，不启动倒计时
     */
    public static final void start(Context context, String phone, boolean isToBeWaiting, int type) {
        // The static fields are assigned before startActivity so the new instance's onCreate and
        // initListeners read this call's values.
        fromWaiting = isToBeWaiting;
        CheckSmsCodeActivity.phone = phone;
        CheckSmsCodeActivity.loginType = type;
        Intent intent = new Intent(context, CheckSmsCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //监听账户注销
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void registerLogoutReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.logout.account.finish");
        registerReceiver(logoutReceiver, filter);
        // Marks this instance as registered so onDestroy undoes only its own registration.
        logoutReceiverRegistered = true;
    }

    private void unregisterLogoutReceiver() {
        unregisterReceiver(logoutReceiver);
    }

    //account callback
    @Override
    public void onAuthStep(int step) {
    }

    @Override
    public void onLoginFailed(String message) {
        // A failed login drops all stored login data so no half-finished session remains.
        VopenApp.getInstance().clearLoginInfo();
    }

    @Override
    public void onAuthMerge(int type, LoginMergeBean bean) {
    }

    @Override
    public void onLogoutStep(int step) {
    }

    @Override
    public void onLogoutFailed(String message) {
        stopLoading();
        // Stops the spinner shown when the code was submitted, then drops the login data.
        VopenApp.getInstance().clearLoginInfo();
    }

    @Override
    public void onBindStep(String message) {
    }

    @Override
    public void onLoginMerge(String s, final LoginMergeBean bean) {
        // getMerge() of 1 stores the mo token and opens a merge dialog that cannot be dismissed by
        // back; any other value takes the same success path as onLoginSuccess.
        if (bean.getMerge() == 1) {
            UserManager.setMoToken(bean.getMoToken());
            final LoginMergeDialogFragment mergeDialog = new LoginMergeDialogFragment();
            try {
                mergeDialog.show(getFragmentManager(), "loginMergeDialog");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Bundle bd = new Bundle();
            // The whole bean goes to the dialog as a serializable argument under
            // "login_merge_info".
            bd.putSerializable("login_merge_info", bean);
            mergeDialog.setArguments(bd);
            mergeDialog.setCancelable(false);
            mergeDialog.setCallback(new LoginMergeDialogFragment.LoginMergeDialogCallback() {
                        @Override
                        public void onCancel() {
                            mergeDialog.dismiss();
                            //修改邮箱失败关闭页面
                            if (UserManager.getLoginType().equals("urs")) {
                                EventBus.getDefault().post(new LoginEvent("email_bind_fail"));
                                finish();
                            }
                        }

                        @Override
                        public void onChoose(int c) {
                            // Choice 100 merges using the current account's raw data and 200 using
                            // the conflicting account's; any other value does nothing and leaves
                            // the dialog open.
                            if (c
                                    == 100) {
                                ursLoginPresenter
                                        .mergeAccount(bean
                                                .getCurrent().getMergeRaw());
                            } else if (c
                                    == 200) {
                                ursLoginPresenter.mergeAccount(bean
                                        .getConflict().getMergeRaw());
                            }
                        }
                    }
            );
        } else {
            // Saves the login type, shows a toast, then tells listeners through both the
            // "com.login.finish" broadcast and a "login_success" LoginEvent.
            saveLoginType(); // 记录登录方式
            ToastUtil.show(R.string.login_phone_success);

            Intent intent = new Intent();
            intent.setAction("com.login.finish");
            sendBroadcast(intent);
            EventBus.getDefault().post(new LoginEvent("login_success"));
        }
    }

    /**
     * Maps UserManager's login type to an AccountPrefs number: "urs" 0, "phone" 1, "wechat" 2,
     * "sina_weibo" 3. Every type except "urs" also clears the open id, e.g. "wechat" gives open id
     * "" and type 2. An empty or unknown type leaves both untouched.
     */
    private void saveLoginType() {
        if (!TextUtils.isEmpty(UserManager.getLoginType())) {
            if (UserManager.getLoginType().equals("urs")) { //邮箱
                AccountPrefs.setLoginType(0);
            } else if (UserManager.getLoginType().equals("wechat")) {
                UserManager.setOpenId("");
                AccountPrefs.setLoginType(2);
            } else if (UserManager.getLoginType().equals("sina_weibo")) {
                UserManager.setOpenId("");
                AccountPrefs.setLoginType(3);
            } else if (UserManager.getLoginType().equals("phone")) {
                UserManager.setOpenId("");
                AccountPrefs.setLoginType(1);
            }
        }
    }
    @Override
    public void onBindFailed(String message) {
        // Shows a fixed message with the server message appended, then drops login data so a
        // failed bind leaves no session.
        ToastUtil.show("\u8d26\u53f7\u7ed1\u5b9a\u5931\u8d25" + message);
        VopenApp.getInstance().clearLoginInfo();
    }

    @Override
    public void onPhoneChanged(String msg, LoginMergeBean bean) {
        // Takes the fresh token from NEConfig, then replaces the stored phone with the static
        // phone when that is non-empty, and tells listeners through "com.login.finish".
        UserManager.setToken(NEConfig.getToken());
        ToastUtil.show("\u66f4\u6362\u624b\u673a\u53f7\u6210\u529f");

        if (CheckSmsCodeActivity.phone != null && !TextUtils.isEmpty(CheckSmsCodeActivity.phone)) {
            UserManager.setPhone(CheckSmsCodeActivity.phone);
        }

        Intent intent = new Intent();
        intent.setAction("com.login.finish");
        sendBroadcast(intent);
    }

    @Override
    public void onError(String message) {
        // Any presenter error closes the screen and shows the message as a toast.
        finish();
        ToastUtil.show(message);
    }

    @Override
    public void onLoginSuccess() {
        saveLoginType(); // 记录登录方式
        EventBus.getDefault().post(new LoginEvent("login_success"));
        // Unlike the merge success path, the LoginEvent is posted before the toast and the
        // broadcast.
        ToastUtil.show(R.string.login_phone_success);

        Intent intent = new Intent();
        intent.setAction("com.login.finish");
        sendBroadcast(intent);
    }

    @Override
    public void onMergeFailed() {
        VopenApp.getInstance().clearLoginInfo();
        ToastUtil.show("\u8d26\u6237\u5408\u5e76\u5931\u8d25");
    }

    @Override
    public void onMergeData(LoginMergeBean bean) {
    }

    @Override
    public void onToast(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onTimerTick(long millis) {

    }

    @Override
    public void onRetry(String message) {

    }

    @Override
    public void onSmsSent() {
        ToastUtil.show(R.string.login_sms_sended);
        // A sent code locks the button and restarts the 60 second countdown; the null check skips
        // this after onDestroy has dropped the timer.
        if (countDownTimer != null) {
            updateGetSmsButton(true);
            countDownTimer.start();
        }
    }

    @Override
    public void onSendSmsFailed(int code, SmsUnlockCode unlockCode, String message) {
        switch (code) {
            // 411 falls back to the same state as a waiting launch: login dialog and unlocked
            // button. 412 shows the fixed over-limit toast, and any other code shows the server
            // message.
            case 411:
                showLoginDialog();
                updateGetSmsButton(false);
                break;
            case 412:
                ToastUtil.show(R.string.login_sms_fail_over_times);
                break;
            default:
                ToastUtil.show(message);
                break;
        }
    }

    @Override
    public void onSmsCodeError(int errorCode) {
        stopLoading();
        // 413 shows the error text, which beforeTextChanged hides again on the next edit. 412
        // shows the over-limit toast. Other codes only stop the spinner.
        if (errorCode == 413) {
            smsErrorView.setVisibility(View.VISIBLE);

        } else if (errorCode == 412) {
            ToastUtil.show(R.string.login_sms_fail_over_times);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is paused, including when it is closed.
        DensityUtil.hideKeyboard(this, smsCodeInput); // 关闭的时候隐藏软键盘
    }

    @Override
    public void onPhoneStep() {

    }

    @Override
    public void onPhoneStepFailed(String message) {

    }

    @Override
    public void onPhoneLogin(int code, PhoneUrsBean bean) {

        // Stores the static phone only when it is non-empty, and sets AccountPrefs login type 1
        // directly instead of going through saveLoginType.
        if(!TextUtils.isEmpty(CheckSmsCodeActivity.phone)) {
            UserManager.setPhone(CheckSmsCodeActivity.phone);
        }

        EventBus.getDefault().post(new LoginEvent("login_success"));
        AccountPrefs.setLoginType(1);
        ToastUtil.show(R.string.login_phone_success);

        Intent intent = new Intent();
        intent.setAction("com.login.finish");
        sendBroadcast(intent);
    }

    @Override
    public void onPhoneLoginFailed(String message) {
        ToastUtil.show(R.string.login_phone_error);
    }

    @Override
    public void onSmsStep(String message) {

    }

    @Override
    public void onAccountChecked(CheckAccountBean checkAccountBean) {

    }

    @Override
    public void onCheckStep(int value, String message) {

    }

    @Override
    public void onCheckFailed(int checkResultParams, String message) {
        stopLoading();
        // -1 shows the generic network error; any other value shows the server message.
        if (checkResultParams == -1) {
            ToastUtil.show(R.string.network_error);
        } else {
            ToastUtil.show(message);
        }
    }

    @Override
    public void onLogoutSuccess() {
        stopLoading();
        // Clears login data, then broadcasts "com.logout.account.finish", which logoutReceiver
        // also receives, so this screen closes too.
        mApp.clearLoginInfo();
        ToastUtil.show(R.string.logout_account_success);

        Intent intent = new Intent();
        intent.setAction("com.logout.account.finish");
        sendBroadcast(intent);

    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing into views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (logoutReceiverRegistered) {//-1000代表短信验证登出
            // The flag is cleared before unregistering, so a second onDestroy pass will not
            // unregister again.
            logoutReceiverRegistered = false;
            unregisterLogoutReceiver();
        }
    }

    /**
     * 监听验证码输入，满6位后提交校验
     */
    TextWatcher smsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit hides the 413 error text, so it only shows until the user changes the code.
            smsErrorView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submits only when the length becomes exactly 6, so deleting a digit and typing it
            // again submits once more.
            if (s.length() == 6) {
                String code = smsCodeInput.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    // The -1000 flow shows the logout loading text; every other type shows the
                    // login text.
                    if (loginType == -1000){//账户注销
                        showLoading(getString(R.string.logout_account_ing));
                    }else{
                        showLoading(getString(R.string.login_ing));
                    }
                    // The answer comes back in onVerifySuccess or onSmsCodeError; each submit also
                    // sends an input event to GalaxyReporter.
                    smsPresenter.verifyCode(phone, code);
                    reportSmsInput();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onHandled(String message) {

    }

    @Override
    public void onStepDone(int step) {

    }

    @Override
    public void onStepComplete() {

    }

    @Override
    public void onVerifySuccess() {
        // The spinner stays up in the -1000 flow because the logout request still runs, and
        // onLogoutSuccess or onLogoutFailed stop it later.
        reportVerifyResult();
        if (loginType != -1000) {
            stopLoading();
        }

        switch (loginType) {
            // 34 logs in to URS and 35 merges URS, both with the stored user id and account name
            // plus the fresh NEConfig token.
            case 34:
                ursLoginPresenter.loginUrs(UserManager.getUserId(), NEConfig.getToken(), UserManager.getAccountName());
                break;

            case 35:
                ursLoginPresenter.mergeUrs(UserManager.getUserId(),  NEConfig.getToken(), UserManager.getAccountName());
                break;

            // 6 and the default branch store the same token and user id and bind with "-3"; 6 sets
            // the "phone" login type before bindPhone, the default after it.
            case 6:
                UserManager.setToken(NEConfig.getToken());
                UserManager.setUserId(NEConfig.getId());
                UserManager.setLoginType("phone");
                phoneLoginPresenter.bindPhone(NEConfig.getId(), NEConfig.getToken(), "-3");
                break;

            case -1000://短信验证注销账户
                logoutPresenter.logout(NEConfig.getId(), NEConfig.getToken());
                break;
            default:      //手机号码登录
                UserManager.setToken(NEConfig.getToken());
                UserManager.setUserId(NEConfig.getId());
                phoneLoginPresenter.bindPhone(NEConfig.getId(), NEConfig.getToken(), "-3");
                UserManager.setLoginType("phone");
                break;
        }
    }

    private void reportSmsInput() {
        // Each submitted code reports one event whose action is set and whose type is left unset.
        LoginBean bean = new LoginBean();
        bean.action = "\u8f93\u5165\u9a8c\u8bc1\u7801";
        GalaxyReporter.report(bean);
    }

    /**
     * Sends one success event. Its type follows the stored login type: "urs", "wechat" and
     * "sina_weibo" each get their own type, while "phone", an empty type and any unknown type all
     * get the phone type.
     */
    private void reportVerifyResult() {

        LoginBean bean = new LoginBean();

        if (TextUtils.isEmpty(UserManager.getLoginType())) {
            bean.type = "\u624b\u673a";
            bean.action = "\u9a8c\u8bc1\u6210\u529f";
            GalaxyReporter.report(bean);
            return;
        }

        if (UserManager.getLoginType().equals("urs")) { //邮箱
            bean.type = "\u90ae\u7bb1";
        } else if (UserManager.getLoginType().equals("wechat")) {
            bean.type = "\u5fae\u4fe1";
        } else if (UserManager.getLoginType().equals("sina_weibo")) {
            bean.type = "\u5fae\u535a";
        } else if (UserManager.getLoginType().equals("phone")) {
            bean.type = "\u624b\u673a";
        } else {
            bean.type = "\u624b\u673a";
        }

        bean.action = "\u9a8c\u8bc1\u6210\u529f";
        GalaxyReporter.report(bean);
    }
}
