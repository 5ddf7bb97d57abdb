/*
 * Shows the screen where a user enters a six-digit SMS code sent to the phone number from the
 * launch Intent, verifies it, and then continues into a flow chosen by the login scene. onCreate
 * reads the extras, builds the presenters around three shared callback objects, and starts a
 * 60-second resend countdown unless the SMS-lock dialog is requested. Typing the sixth character
 * submits the code. The verification callback then branches on loginFrom into account
 * cancellation, phone binding, phone change, or a token exchange for plain phone login. Success
 * paths send a finish broadcast that closes each open screen derived from LoginAbatractActivity,
 * this one included; cancellation uses its own broadcast and receiver.
 */
package com.netease.vopen.feature.login;

import android.app.Activity;
import android.app.Dialog;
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

import androidx.fragment.app.Fragment;

import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.event.LoginEvent;
import com.netease.vopen.login.beans.CheckAccountBean;
import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.presenter.AccountBindCallback;
import com.netease.vopen.feature.login.presenter.AccountMergeManager;
import com.netease.vopen.feature.login.presenter.LogoutCallback;
import com.netease.vopen.feature.login.presenter.LogoutManager;
import com.netease.vopen.feature.login.presenter.PhoneChangeManager;
import com.netease.vopen.feature.login.widget.LoginMergeDialog;
import com.netease.vopen.feature.login.widget.VerificationCodeEditText;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.urs.UrsConfig;
import com.netease.vopen.urs.login.UrsLoginListener;
import com.netease.vopen.urs.login.UrsPresenter;
import com.netease.vopen.util.PhoneFormatUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.dialog.DialogTool;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.LoginBean;

import de.greenrobot.event.EventBus;

/**
 * 快速登录输入验证码页面
 */
public class CheckSmsCodeActivity extends LoginAbatractActivity implements View.OnClickListener {

    /**
     * 短信锁，是否显示获取短信锁弹框
     */
    private boolean smsLockDialog;
    /**
     * Phone number, country code and scene come only from the launch Intent extras; with the
     * no-argument starter they stay null, null and 0.
     */
    private String phoneNumber;
    private String countryCode;
    /**
     * Scene -1000 selects account cancellation, 7 phone binding, 6 phone change, and any other
     * value plain phone login; it also decides whether the cancellation receiver is registered and
     * unregistered.
     */
    private int loginFrom;

    private ImageView closeButton;
    private TextView getSmsButton;
    private TextView timerText;
    /**
     * Created in setupViews and set to null in onDestroy; onGetLoginSmsSu checks for null so a
     * reply arriving after destruction does not restart it.
     */
    private SmsCountDownTimer smsTimer;
    private VerificationCodeEditText codeEditText;
    private TextView phoneHintText;
    private TextView smsErrorText;

    private AccountMergeManager accountMergeManager = null;

    private LogoutManager logoutManager;

    /**
     * Both presenters report to the same smsCallback, so its methods serve SMS requests, code
     * verification and the phone token exchange alike.
     */
    private UrsPresenter smsLoginManager;
    private PhoneChangeManager phoneLoginManager;

    /**
     * Starts this screen without extras, so readIntentExtras falls back to no lock dialog, scene
     * 0, and null phone and country code; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
     * it.
     */
    public static final void startActivity(Context context) {
        Intent intent = new Intent(context, CheckSmsCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The extra keys here must match the ones read in readIntentExtras; iso becomes the country
     * code that setupViews compares to 86.
     */
    public static final void startActivity(Context context, String phone, String iso, boolean smsLockDialog, int type) {
        Intent intent = new Intent(context, CheckSmsCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mSmsLockDialog", smsLockDialog);
        intent.putExtra("mCountryCode", iso);
        intent.putExtra("mPhoneNumber", phone);
        intent.putExtra("mLoginFrom", type);
        context.startActivity(intent);
    }

    /**
     * activity跳转
     * 
     * @param context 来源的activity
     * @param loginFrom 登录场景 注销-1000
     * @param requestCode 请求码
     */
    public static final void startActivityForResult(Activity context, int loginFrom, int requestCode) {
        // Delegates with an empty Bundle, so the target always receives a login_bundle extra.
        startActivityForResult(context, loginFrom, requestCode, new Bundle());
    }

    public static final void startActivityForResult(Activity context, int loginFrom, int requestCode, Bundle bundle) {
        // The Intent targets LoginActivity, passing the scene under login_from and the bundle
        // under login_bundle; this class reads none of these keys.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("login_from", loginFrom);
        intent.putExtra("login_bundle", bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * fragment跳转
     * 
     * @param fragment 来源的fragment
     * @param loginFrom 登录场景 注销-1000
     * @param requestCode 请求码
     */
    public static final void startActivityForResult(Fragment fragment, int loginFrom, int requestCode) {
        // The fragment variant sends no login_bundle extra, and the result is delivered to the
        // fragment rather than its activity.
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        intent.putExtra("login_from", loginFrom);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_check_smscode_layout);
        // Extras are read before setupViews because it uses countryCode, phoneNumber and
        // smsLockDialog; the base onCreate has already registered the login-finish receiver.
        readIntentExtras();
        // The callback fields are instance initializers, so they already exist when they are
        // passed to the presenters here.
        smsLoginManager = new UrsPresenter(smsCallback);
        phoneLoginManager = new PhoneChangeManager(smsCallback);
        accountMergeManager = new AccountMergeManager(accountBindCallback);
        logoutManager = new LogoutManager(logoutCallback);

        bindViews();
        setupViews();

        // Registers the cancellation receiver for scene -1000; onDestroy repeats the same
        // loginFrom test to unregister it, keeping the pair matched.
        initDatas();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        DeviceUtil.hideKeyboard(this, codeEditText);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        smsLockDialog = intent.getBooleanExtra("mSmsLockDialog", false);
        phoneNumber = intent.getStringExtra("mPhoneNumber");
        countryCode = intent.getStringExtra("mCountryCode");
        loginFrom = intent.getIntExtra("mLoginFrom", 0);
    }

    private void bindViews() {
        codeEditText = (VerificationCodeEditText) findViewById(R.id.et_sms_code);
        phoneHintText = (TextView) findViewById(R.id.tv_phone_number_hint);
        smsErrorText = (TextView) findViewById(R.id.tv_get_sms_error);
        closeButton = (ImageView) findViewById(R.id.close);
        timerText = (TextView) findViewById(R.id.tv_get_sms_timer);

        getSmsButton = (TextView) findViewById(R.id.tv_get_sms);
    }

    private void setupViews() {
        final View rootView = findViewById(R.id.sms_root_view);
        // Touching the background moves focus to the root view and hides the keyboard; returning
        // false leaves the event unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtil.hideKeyboard(CheckSmsCodeActivity.this, v);
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                return false;
            }
        });

        final Handler handler = new Handler();
        // The code field is focused and the keyboard shown half a second later, after onCreate has
        // returned, rather than immediately.
        handler.postDelayed(focusCodeRunnable, 500);

        // Country code 86 picks the first hint string and any other code, null included, the
        // second; both format the number the same way.
        if("86".equals(countryCode)){
            phoneHintText.setText(String.format(getResources().getString(R.string.login_phone_number_hint),
                    PhoneFormatUtils.formatPhone("" + phoneNumber)));
        }else{
            phoneHintText.setText(String.format(getResources().getString(R.string.login_phone_number_hint2),
                    PhoneFormatUtils.formatPhone("" + phoneNumber)));
        }
        closeButton.setOnClickListener(this);
        getSmsButton.setOnClickListener(this);

        codeEditText.addTextChangedListener(codeWatcher);
        // 60 s in total with 1 s ticks; the same timer object is restarted each time a new SMS is
        // sent.
        smsTimer = new SmsCountDownTimer(60000, 1000);

        // With the lock flag the user first sees the send-SMS dialog and the resend link is
        // clickable at once; otherwise the countdown runs as if a code had just been sent.
        if (smsLockDialog) {
            showGetSmsFailDialog();
            setResendEnabled(false);
        } else {
            setResendEnabled(true);
            smsTimer.start();
        }
    }

    Runnable focusCodeRunnable = new Runnable() {
        public void run() {
            codeEditText.setFocusable(true);
            codeEditText.setFocusableInTouchMode(true);
            codeEditText.requestFocus();
            DeviceUtil.showKeyboard(VopenApplicationLike.context(), codeEditText);
        }
    };

    TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submits automatically once the field holds exactly six characters, rereading the
            // text from the field; each later edit that brings the length back to six submits
            // again.
            if (s.length() == 6) {
                String sms = codeEditText.getText().toString();
                if (TextUtils.isEmpty(sms)) {
                    return;
                } else {
                    // Scene -1000 shows its own loading text; the dialog stays up until a
                    // verification callback or, for cancellation, the logout callback stops it.
                    switch (loginFrom) {
                        case -1000:// 账号注销
                            showDialogLoading(getString(R.string.logout_account_ing));
                            break;
                        default:
                            showDialogLoading(getString(R.string.login_ing));
                    }
                    smsLoginManager.verifyLoginSms(phoneNumber, sms);
                    // Reports the attempt right after each verification request.
                    reportLoginAction(); // 埋点
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit hides the wrong-code message that onVertifyLoginSmsErr shows.
            smsErrorText.setVisibility(View.INVISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void initDatas() {
        if (loginFrom == -1000) {
            registerLogoutReceiver();
        }
    }

    /**
     * true means a countdown is running: the link becomes unclickable and gets a waiting label,
     * and the timer text is shown and colored. false makes the link clickable, clears its text and
     * hides the timer.
     */
    private void setResendEnabled(boolean enabled) {
        if (enabled) {
            getSmsButton.setClickable(false);
            timerText.setVisibility(View.VISIBLE);
            getSmsButton.setText("后重新获取验证码");
            timerText.setTextColor(getResources().getColor(R.color.pay_43b478));
            getSmsButton.setTextColor(getResources().getColor(R.color.pay_999999));
        } else {
            getSmsButton.setClickable(true);
            timerText.setVisibility(View.INVISIBLE);
            getSmsButton.setText("");
            getSmsButton.setTextColor(getResources().getColor(R.color.pay_333333));
        }
    }

    class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the resend link becomes clickable again.
            setResendEnabled(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 59400 ms left displays 59.
            timerText.setText(millisUntilFinished / 1000 + "");
        }
    }

    private void showGetSmsFailDialog() {
        // Hides the keyboard before showing the dialog; confirming calls DeviceUtil.sendSms and
        // dismisses, and cancelling only dismisses.
        DeviceUtil.hideKeyboard(this, codeEditText);
        Dialog error_dialog = DialogTool.showTipDialogByResIds(this, R.string.login_get_sms_fail,
                R.string.login_error_get_sms_content, R.string.login_confirm_get_sms, R.string.login_cancel_get_sms,
                new DialogTool.OnSureCancelListener() {

                    @Override
                    public void onSure(Dialog dialog) {
                        DeviceUtil.sendSms("", "", CheckSmsCodeActivity.this);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        // The helper may return null, in which case nothing is shown.
        if (null != error_dialog) {
            error_dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            // Closing asks for confirmation first; confirming finishes the activity, and
            // cancelling keeps the user waiting for the SMS.
            Dialog closeSmsDialog = DialogTool.showSelectDialogByResIds(CheckSmsCodeActivity.this,
                    R.string.login_wating_sms_content, R.string.login_merge_ok, R.string.community_del_idea_cancel,
                    new DialogTool.OnSureCancelListener() {

                        @Override
                        public void onSure(Dialog dialog) {
                            finish();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
            closeSmsDialog.show();
        } else if (id == R.id.tv_get_sms) {
            // The link is clickable only when no countdown is running; the countdown restarts in
            // onGetLoginSmsSu, not here.
            smsLoginManager.requestLoginSms(phoneNumber);
        }
    }

    /**
     * Registered only for scene -1000; it closes this screen when onLogoutAccountSuccess, from
     * this or another instance, broadcasts the cancellation finish action.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void registerLogoutReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.logout.account.finish");
        // With a permission argument, only broadcasters holding that permission are delivered to
        // this receiver.
        registerReceiver(logoutReceiver, intentFilter, "com.netease.vopen.permission.RECEIVE_MSG", null);
    }

    private void unregisterLogoutReceiver() {
        unregisterReceiver(logoutReceiver);
    }

    UrsLoginListener smsCallback = new UrsLoginListener() {

        // The registration and password-login callbacks do nothing here; only the login SMS,
        // verification and token-exchange methods act.
        @Override
        public void onGetRegistSmsSu() {

        }

        @Override
        public void onGetRegistSmsErr(String message) {

        }

        @Override
        public void onUrsRegisterSu(int type) {

        }

        @Override
        public void onUrsRegisterErr(String message) {

        }

        @Override
        public void onUrsPasswordLoginSu() {

        }

        @Override
        public void onUrsPasswordLoginErr(String message, String cookie, String data) {

        }

        @Override
        public void onGetLoginSmsSu() {
            ToastUtil.showShortToast(R.string.login_sms_sended);
            // smsTimer is null only after onDestroy; the check keeps a late reply from restarting
            // a cancelled timer.
            if (smsTimer != null) {
                setResendEnabled(true);
                smsTimer.start();
            }
        }

        @Override
        public void onGetLoginSmsErr(int code, SmsUnlockCode mSmsUnlockCode, String message) {
            // Code 411 shows the send-SMS dialog and makes resend clickable at once, 412 shows a
            // fixed toast, and any other code shows the server message.
            switch (code) {
                case 411:
                    showGetSmsFailDialog();
                    setResendEnabled(false);
                    break;
                case 412:
                    ToastUtil.showShortToast(R.string.login_sms_fail_over_times);
                    break;
                default:
                    ToastUtil.showShortToast(message);
                    break;
            }
        }

        @Override
        public void onVertifyLoginSmsSu() {
            reportLoginResult(); // 埋点
            // For cancellation the loading dialog stays open because logoutAccount follows, and
            // its callbacks stop the dialog.
            if (loginFrom != -1000) {
                stopDialogLoading();
            }
            switch (loginFrom) {
                case -1000:// 账号注销
                    logoutManager.logoutAccount(UrsConfig.getAccount(), UrsConfig.getPhone());
                    break;
                // Scene 7 binds and scene 6 changes the phone; both use the account and merge
                // token stored in LoginUserInfo and the phone held by UrsConfig.
                case 7:
                    accountMergeManager.bindPhone(LoginUserInfo.getAccount(),
                            UrsConfig.getPhone(), LoginUserInfo.getMergeToken());
                    break;
                case 6:
                    accountMergeManager.changePhone(LoginUserInfo.getAccount(),
                            UrsConfig.getPhone(), LoginUserInfo.getMergeToken());
                    break;
                default:
                    // Plain login stores the phone, account and login type locally and starts a
                    // token exchange, whose result arrives in onVopenPhoneChangeTokenSu or Err on
                    // this same listener.
                    LoginUserInfo.savePhone(UrsConfig.getPhone());// 存储手机
                    LoginUserInfo.saveAccount(UrsConfig.getAccount());// 存储登录帐号
                    phoneLoginManager.requestChangeToken(UrsConfig.getAccount(), UrsConfig.getPhone(), "-3");
                    LoginUserInfo.saveLoginType("phone");
                    break;
            }
        }

        @Override
        public void onVertifyLoginSmsErr(int code) {
            stopDialogLoading();
            // 413 shows the inline error that the next edit hides, and 412 shows a toast; other
            // codes only close the loading dialog.
            if (code == 413) {
                smsErrorText.setVisibility(View.VISIBLE);
            } else if (code == 412) {
                ToastUtil.showShortToast(R.string.login_sms_fail_over_times);
            }
        }

        // These loading methods forward to the activity so that presenters can drive its dialog.
        @Override
        public void showDialogLoading(String message) {
            CheckSmsCodeActivity.this.showDialogLoading(message);
        }

        @Override
        public void showDialogLoading(String tag, String message) {
            CheckSmsCodeActivity.this.showDialogLoading(tag, message);
        }

        @Override
        public void showDialogLoadingCancelable(String message) {
            CheckSmsCodeActivity.this.showDialogLoadingCancelable(message);
        }

        @Override
        public void showDialogLoadingCancelable(String tag, String message) {
            CheckSmsCodeActivity.this.showDialogLoadingCancelable(tag, message);
        }

        @Override
        public void stopDialogLoading() {
            CheckSmsCodeActivity.this.stopDialogLoading();
        }

        @Override
        public void onVopenPhoneChangeTokenSu(int code, PhoneUrsBean urs) {
            // The typed number is kept as the last login phone only when it is present.
            if (!TextUtils.isEmpty(phoneNumber)) {
                LoginUserInfo.saveLastLoginPhone(phoneNumber);
            }
            // After posting the event and setting login type 1, the finish broadcast closes this
            // screen through the base class receiver.
            EventBus.getDefault().post(new LoginEvent("login_success"));
            AppCache.setUserLoginType(1);
            ToastUtil.showShortToast(R.string.login_phone_success);
            Intent intent = new Intent();
            // setPackage limits delivery to this app's own receivers.
            intent.setPackage(getPackageName());
            intent.setAction("com.login.finish");
            sendBroadcast(intent);
        }

        @Override
        public void onVopenPhoneChangeTokenErr(String msg) {
            ToastUtil.showShortToast(R.string.login_phone_error);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views after destruction; super.onDestroy
        // has already unregistered the login-finish receiver.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        if (loginFrom == -1000) {
            unregisterLogoutReceiver();
        }
    }

    /**
     * 上报登录行为
     */
    private void reportLoginAction() {
        LoginBean bean = new LoginBean();
        bean.action = "";
        GalaxyReporter.reportLogin(bean);
    }

    /**
     * 上报登录结果
     */
    private void reportLoginResult() {
        LoginBean bean = new LoginBean();
        // Called on every successful verification before the scene branch; when no login type is
        // stored, it reports and returns early.
        if (TextUtils.isEmpty(LoginUserInfo.getLoginType())) {
            bean.type = "";
            bean.action = "";
            GalaxyReporter.reportLogin(bean);
            return;
        } else if (LoginUserInfo.getLoginType().equals("")) {
            bean.type = "";
        } else if (LoginUserInfo.getLoginType().equals("wechat")) {
            // 微信登录
            bean.type = "";
        } else if (LoginUserInfo.getLoginType().equals("sina_weibo")) {
            // 微博登录
            bean.type = "";
        } else if (LoginUserInfo.getLoginType().equals("phone")) {
            // 手机登录
            bean.type = "";
        } else {
            bean.type = "";
        }
        bean.action = "";
        GalaxyReporter.reportLogin(bean);
    }

    /**
     * 处理登录方式
     */
    private void recordLoginType() {
        // Maps the stored login type to the value saved in AppCache: wechat 2, sina_weibo 3, phone
        // 1; nothing is stored when no type is set or the type is unrecognised.
        if (TextUtils.isEmpty(LoginUserInfo.getLoginType())) {
            return;
        }
        if (LoginUserInfo.getLoginType().equals("")) {
            AppCache.setUserLoginType(0);
        } else if (LoginUserInfo.getLoginType().equals("wechat")) {
            // 微信登录
            LoginUserInfo.saveLoginExtra("");
            AppCache.setUserLoginType(2);
        } else if (LoginUserInfo.getLoginType().equals("sina_weibo")) {
            // 微博登录
            LoginUserInfo.saveLoginExtra("");
            AppCache.setUserLoginType(3);
        } else if (LoginUserInfo.getLoginType().equals("phone")) {
            // 手机登录
            LoginUserInfo.saveLoginExtra("");
            AppCache.setUserLoginType(1);
        }
    }

    AccountBindCallback accountBindCallback = new AccountBindCallback() {
        @Override
        public void onAccountUnbindErr(String message) {
        }

        @Override
        public void onAccountunBindSu(int type) {
        }

        @Override
        public void onAccountBindErr(String message) {
            // Bind and token-exchange errors hand off to LoginHelper.handleLoginError with the
            // current scene.
            LoginHelper.handleLoginError(loginFrom, null);
        }

        @Override
        public void onAccountBindSu(int type, LoginMergeBean bean) {
        }

        @Override
        public void onVopenPhoneBindErr(String msg) {
            ToastUtil.showShortToast("" + msg);
            LoginHelper.handleLoginError(loginFrom, null);
        }

        @Override
        public void onVopenPhoneBindSu(String message, final LoginMergeBean bean) {
            // A merge flag of 1 saves the merge token and opens a non-cancelable dialog where the
            // user chooses between the two accounts.
            if (bean.getMerge() == 1) {
                // 遇到了重复账号
                // 保存merge_token
                LoginUserInfo.saveMergeToken(bean.getMoToken());
                final LoginMergeDialog mergeDialog = new LoginMergeDialog();
                try {
                    mergeDialog.show(getFragmentManager(), "loginMergeDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle args = new Bundle();
                args.putSerializable("login_merge_info", bean);
                mergeDialog.setArguments(args);
                mergeDialog.setCancelable(false);
                mergeDialog.setLoginMergeListener(new LoginMergeDialog.LoginMergeListener() {
                    @Override
                    public void onDismiss() {
                        mergeDialog.dismiss();
                        if (LoginUserInfo.getLoginType().equals("")) {
                            EventBus.getDefault().post(new LoginEvent("email_bind_fail"));
                            finish();
                        }
                    }

                    @Override
                    public void onChoose(int type) {
                        // Choice 100 passes the current account's merge data and 200 the
                        // conflicting account's; other values do nothing, and the outcome returns
                        // through onVopenMergeAccountSu or Err.
                        if (type == 100) {
                            accountMergeManager.mergeAccount(bean.getCurrent().getMergeRaw());
                        } else if (type == 200) {
                            accountMergeManager.mergeAccount(bean.getConflict().getMergeRaw());
                        }
                    }
                });
            } else {
                // Without a conflict, the bind counts as a finished login: the login type is
                // recorded, then the finish broadcast and the login event follow.
                recordLoginType();
                ToastUtil.showShortToast(R.string.login_phone_success);
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setAction("com.login.finish");
                sendBroadcast(intent);
                EventBus.getDefault().post(new LoginEvent("login_success"));
            }
        }

        @Override
        public void onThirdChangeTokenErr(String message) {
            LoginHelper.handleLoginError(loginFrom, null);
        }

        @Override
        public void onThirdChangeTokenSu(int type) {
        }

        @Override
        public void onVopenMergeAccountErr() {
            // A failed merge clears the local login state.
            LoginHelper.clearLoginState();
            ToastUtil.showShortToast("");
        }

        @Override
        public void onVopenMergeAccountSu() {
            recordLoginType();
            EventBus.getDefault().post(new LoginEvent("login_success"));
            ToastUtil.showShortToast(R.string.login_phone_success);
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("com.login.finish");
            sendBroadcast(intent);
        }

        @Override
        public void onGetServerTimeError(String message) {
        }

        @Override
        public void onbindPassPortErr(String msg) {
            ToastUtil.showShortToast(msg);
        }

        @Override
        public void onbindPassPortSu(LoginMergeBean bean) {
        }

        @Override
        public void showDialogLoading(String message) {
            CheckSmsCodeActivity.this.showDialogLoading(message);
        }

        @Override
        public void showDialogLoading(String tag, String message) {
            CheckSmsCodeActivity.this.showDialogLoading(tag, message);
        }

        @Override
        public void showDialogLoadingCancelable(String message) {
            CheckSmsCodeActivity.this.showDialogLoadingCancelable(message);
        }

        @Override
        public void showDialogLoadingCancelable(String tag, String message) {
            CheckSmsCodeActivity.this.showDialogLoadingCancelable(tag, message);
        }

        @Override
        public void stopDialogLoading() {
            CheckSmsCodeActivity.this.stopDialogLoading();
        }

        @Override
        public void onGetServerTimeSu(long time) {
        }

        @Override
        public void onChangePhoneSu(String s, LoginMergeBean mergeBean) {
            // 更新本地手机信息
            LoginUserInfo.savePhone(UrsConfig.getPhone());
            ToastUtil.showShortToast("更换手机号成功");
            if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
                LoginUserInfo.saveLastLoginPhone(phoneNumber);
            }
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("com.login.finish");
            sendBroadcast(intent);
        }

        @Override
        public void onChangePhoneErr(String s) {
            // Failure closes this screen before showing the message, since the toast does not need
            // the activity.
            CheckSmsCodeActivity.this.finish();
            ToastUtil.showShortToast(s);
        }
    };

    LogoutCallback logoutCallback = new LogoutCallback() {
        @Override
        public void onCheckAccountLogoutErr(int code, String message) {

        }

        @Override
        public void onCheckAccountLogout(CheckAccountBean userBean) {

        }

        @Override
        public void onLogoutAccountSuccess() {
            // Closes the loading dialog left open by onVertifyLoginSmsSu and clears local login
            // state, then sends the cancellation broadcast that logoutReceiver handles.
            stopDialogLoading();
            LoginHelper.clearLoginState();
            ToastUtil.showShortToast(R.string.logout_account_success);

            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("com.logout.account.finish");
            sendBroadcast(intent);
        }

        @Override
        public void onLogoutAccountErr(int code, String message) {
            stopDialogLoading();
            // -1 shows the generic network message, and other codes show the server message.
            if (code == -1) {
                ToastUtil.showShortToast(R.string.network_error);
            } else {
                ToastUtil.showShortToast(message);
            }
        }
    };

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
