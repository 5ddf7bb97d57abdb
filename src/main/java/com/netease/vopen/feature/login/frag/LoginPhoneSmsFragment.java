/*
 * Drives the phone-number step of SMS login and of the bind or change-phone flows: the user enters
 * a number, may pick an area code, and taps the get-code button. onGetSmsCodeClicked builds the
 * number to send, checks the legal-rules checkbox in plain login mode, and asks the UrsPresenter
 * for a login SMS. The presenter reports back through smsCallback, which sends success to
 * onSmsSent (starts a 60-second countdown and opens CheckSmsCodeActivity) and failure to
 * onSmsError. The loginFrom argument picks the mode: 6 and 7 are the change-phone and bind
 * screens, and any other value is login with an optional welcome-back prefill. The static smsState
 * is shared with the countdown timer and the text watcher, so the button background follows the
 * input only while no countdown is running.
 */
package com.netease.vopen.feature.login.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.vopen.R;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.login.CheckSmsCodeActivity;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.feature.login.zonecode.PickActivity;
import com.netease.vopen.feature.login.zonecode.ZoneCode;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.urs.login.UrsLoginListener;
import com.netease.vopen.urs.login.UrsPresenter;
import com.netease.vopen.util.PhoneFormatUtils;
import com.netease.vopen.util.ToastUtil;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.util.galaxy.GalaxyReporter;
import com.netease.vopen.util.galaxy.bean.LoginBean;
import com.netease.vopen.util.image.ImageLoader;

public class LoginPhoneSmsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in initArguments.
     */
    public static final String LOGIN_BUNDLE = "login_bundle";
    public static final String LOGIN_FROM = "login_from";
    private static final String TAG = "LoginPhoneSmsFragment";

    /**
     * Static, so one value is shared by every instance in the process. It stays at 102 or 103
     * across instances until onDestroyView sets it back to 101.
     */
    static private int smsState = 101; //发送状态，101没发送过,102倒计时中，103倒计时结束
    private View rootView;
    private TextView phoneErrorText;
    private TextView getSmsButton; //获取验证码按钮
    private TextView titleText; //页面标题
    private SimpleDraweeView bzImage; //页面闭众图片
    private TextView areaCodeText; //区号
    private TextView bindPhoneHintText; //绑定手机提示
    private EditText phoneInput; //手机输入框
    private ImageView clearButton; //手机输入清除按钮
    private SimpleDraweeView headerAvatar; //用户头像
    private LegalRulesViewHolder hintPopup; //弹出提示内容

    private ZoneCode selectedZone; //选中的地区对象
    private LoginModeListener stepListener; //登录/绑定模式切换回调
    private SmsCountDownTimer smsTimer;

    /**
     * Created in initArguments with smsCallback, so its results come back through that listener.
     */
    private UrsPresenter smsSender = null;
    /**
     * Number actually sent and passed on to CheckSmsCodeActivity. For a picked zone other than 86
     * it gets a "code-" prefix, e.g. zone 852 and input 12345678 give "852-12345678".
     */
    private String targetPhone;
    /**
     * Raw field text, or the stored full phone when the field shows a number containing "*".
     */
    private String inputPhone;
    /**
     * Mode selector: 6 is change phone, 7 is bind phone, anything else is login.
     */
    private int loginFrom = 0;
    private Bundle loginBundle = new Bundle();

    /**
     * Stores the mode and the extra bundle as fragment arguments, which initArguments reads when
     * the view is created.
     */
    public static LoginPhoneSmsFragment newInstance(int loginFrom, Bundle loginBundle) {
        Bundle args = new Bundle();
        args.putInt(LOGIN_FROM, loginFrom);
        args.putBundle(LOGIN_BUNDLE, loginBundle);
        LoginPhoneSmsFragment fragment = new LoginPhoneSmsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.login_frag_phone_sms, container, false);
        // Order matters: applyLoginMode needs the loginFrom read here and the views bound by
        // initViews.
        initArguments();
        initViews();
        applyLoginMode();
        return rootView;
    }

    @Override public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the fragment leaves the foreground.
        if (null != phoneInput)
            DeviceUtil.hideKeyboard(getActivity(), phoneInput);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Puts the shared state back to "never sent" so the next view starts clean. The timer is
        // cancelled so its ticks stop touching views of the destroyed layout.
        smsState = 101;
        if (null != smsTimer) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 matches the PickActivity launch in onClick. The "country" extra is
        // parsed into a ZoneCode, and the label shows it as "+code".
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            selectedZone = ZoneCode.parse(data.getStringExtra("country"));
            areaCodeText.setText("+" + selectedZone.code);
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_area_code_list:
                startActivityForResult(new Intent(getContext(), PickActivity.class), 111);
                break;
            case R.id.iv_clear_input:
                phoneInput.setText("");
                break;
            case R.id.tv_get_sms_code:
                onGetSmsCodeClicked();
                break;
        }
    }

    /**
     * Expects the arguments set through newInstance, because getArguments is read without a null
     * check.
     */
    public void initArguments() {
        Bundle bundle = getArguments();
        loginFrom = bundle.getInt(LOGIN_FROM, 0);
        loginBundle = bundle.getBundle(LOGIN_BUNDLE);
        smsSender = new UrsPresenter(smsCallback);
    }

    private void initViews() {
        // Tapping blank space hides the keyboard and moves focus to the root so the input loses
        // it. Returning false leaves the touch unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                DeviceUtil.hideKeyboard(getActivity(), v);
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                return false;
            }
        });
        titleText = (TextView) rootView.findViewById(R.id.tv_login_title);
        bzImage = (SimpleDraweeView) rootView.findViewById(R.id.bz_img);
        phoneInput = (EditText) rootView.findViewById(R.id.et_phone_input);
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                // When the user lifts a finger on a field that holds a number with "*", it is
                // replaced by the stored full phone so it can be edited. If no phone is stored,
                // the text stays as it is.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    inputPhone = phoneInput.getText().toString();
                    if (inputPhone.contains("*")) {
                        String userPhone = LoginUserInfo.getPhone();
                        if (userPhone != null) {
                            phoneInput.setText(userPhone);
                            phoneInput.setSelection(userPhone.length());
                        }
                    }
                }
                return false;
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence charSequence, int start, int before,
                    int count) {
                // The clear button shows only while the field has text.
                clearButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                // During a countdown (102) the button keeps its disabled background. Only in
                // states 101 and 103 does it follow whether there is input.
                if (smsState == 101 || smsState == 103) {
                    if (charSequence.length() > 0) {
                        getSmsButton.setBackgroundResource(R.drawable.login_btn_bg_click);
                    } else {
                        getSmsButton.setBackgroundResource(R.drawable.login_btn_bg_unclick);
                    }
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) { }

            @Override public void afterTextChanged(Editable s) {
                // Outside a countdown, any edit hides the welcome-back avatar and the error text,
                // since both refer to the earlier number.
                if (smsState == 101 || smsState == 103) {
                    if (headerAvatar.getVisibility() == View.VISIBLE) {
                        headerAvatar.setVisibility(View.INVISIBLE);
                    }
                    phoneErrorText.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearButton = (ImageView) rootView.findViewById(R.id.iv_clear_input);
        clearButton.setOnClickListener(this);
        getSmsButton = (TextView) rootView.findViewById(R.id.tv_get_sms_code);
        getSmsButton.setOnClickListener(this);
        phoneErrorText = (TextView) rootView.findViewById(R.id.tv_login_phone_number_error);
        areaCodeText = (TextView) rootView.findViewById(R.id.tv_area_code_list);
        areaCodeText.setOnClickListener(this);
        // Rules start hidden. applyLoginMode shows them only in the default login mode.
        hintPopup = new LegalRulesViewHolder.LegalRulesBuilder(0).bindView(rootView).build();
        hintPopup.hideRules();
        headerAvatar = (SimpleDraweeView) rootView.findViewById(R.id.iv_login_header);
        bindPhoneHintText = (TextView) rootView.findViewById(R.id.tv_bind_phone_hint);
    }

    /**
     * Sets the title, hint and images for the mode and tells stepListener which mode is active.
     * stepListener is notified only if it was set before onCreateView.
     */
    private void applyLoginMode() {
        if (getActivity() == null) return;
        switch (loginFrom) {
            case 6: //更换手机号
                titleText.setText(R.string.login_chage_phone_number);
                phoneInput.setHint(R.string.login_input_phone_number);
                headerAvatar.setVisibility(View.INVISIBLE);
                bindPhoneHintText.setVisibility(View.INVISIBLE);
                // Change-phone mode still shows the logo image, unlike bind mode, which hides it
                // and shows the bind hint instead.
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithResourceId(R.drawable.icon_bz_login).build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setAutoPlayAnimations(true).build();
                bzImage.setController(controller);
                bzImage.setVisibility(View.VISIBLE);
                hintPopup.hideRules();
                if (stepListener != null) {
                    stepListener.onBindMode();
                }
                break;
            case 7: //绑定手机
                titleText.setText(R.string.login_qiuck_bind_phone);
                phoneInput.setHint(R.string.login_input_phone_number);
                bindPhoneHintText.setVisibility(View.VISIBLE);
                bzImage.setVisibility(View.INVISIBLE);
                hintPopup.hideRules();
                if (stepListener != null) {
                    stepListener.onBindMode();
                }
                break;
            default:
                titleText.setText(R.string.login_welcome_title);
                phoneInput.setHint(R.string.login_input_hint);
                bindPhoneHintText.setVisibility(View.INVISIBLE);
                ImageRequest requestBuilder = ImageRequestBuilder
                        .newBuilderWithResourceId(R.drawable.icon_bz_login).build();
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(requestBuilder).setAutoPlayAnimations(true).build();
                bzImage.setController(draweeController);
                bzImage.setVisibility(View.VISIBLE);
                hintPopup.showRules();
                if (stepListener != null) stepListener.onLoginMode();
                break;
        }
        // May override the title, the logo visibility and the input text set above.
        showWelcomeBack();
    }

    //显示欢迎回来
    private void showWelcomeBack() {
        if (getActivity() == null) return;
        // Welcome-back never applies to the change-phone or bind modes.
        switch (loginFrom) {
            case 6:
            case 7:
                return;
            default:
                break;
        }
        int LoginType = AppCache.getUserLoginType();
        // Only a stored login type of 1 triggers welcome-back: avatar, welcome title and a
        // prefilled phone.
        if (LoginType >= 0 && LoginType == 1) {
            titleText.setText(R.string.login_welcome_back);
            headerAvatar.setVisibility(View.VISIBLE);
            String url = LoginUserInfo.getAvatarUrl();
            int color = Integer.parseInt(LoginUserInfo.getAvatarColor());
            ImageLoader.loadAvatar(headerAvatar, url, color);
            String phone = LoginUserInfo.getPhone();
            if (phone != null) {
                String formattedPhone = PhoneFormatUtils.formatPhone(phone);
                phoneInput.setText(formattedPhone);
                phoneInput.setSelection(formattedPhone.length());
                clearButton.setVisibility(View.VISIBLE);
                headerAvatar.setVisibility(View.VISIBLE);
            }
            // The button gets the active style even when no stored phone was found.
            getSmsButton.setBackgroundResource(R.drawable.login_btn_bg_click);
            bzImage.setVisibility(View.INVISIBLE);
        }
    }

    //短信发送成功
    public void onSmsSent() {
        // Also the success path of smsCallback. It returns early once the fragment is detached.
        if (getActivity() == null) return;
        UiLog.logInfo(TAG, "---updateOnSendSmsSu---");
        showToastResId(R.string.login_sms_sended);
        phoneErrorText.setVisibility(View.INVISIBLE);
        // Cancels any running timer first so that two timers never drive the button at once.
        if (null != smsTimer) {
            smsTimer.cancel();
        }
        // 60 000 ms with 1 000 ms ticks. Each tick shows whole seconds by integer division, e.g.
        // 59 800 ms shows "59s".
        smsTimer = new SmsCountDownTimer(60 * 1000, 1000);
        smsTimer.start();
        if (targetPhone != null && !TextUtils.isEmpty(targetPhone)) {
            //跳转验证码界面
            String country = (selectedZone == null) ? "86" : String.valueOf(selectedZone.code);
            CheckSmsCodeActivity.startActivity(getContext(), targetPhone, country, false, loginFrom);
        }
        reportSmsEvent();
    }

    //短信发送失败处理
    public void onSmsError(int smsType, String errm) {
        // Failure path of smsCallback, keyed by the code the login API returned.
        if (getActivity() == null) return;
        UiLog.logInfo(TAG, "---updateOnSendSmsError---");
        UiLog.logInfo(TAG, "code: " + smsType);
        UiLog.logInfo(TAG, "msg: " + errm);
        switch (smsType) {
            // 601 and 401 show the fixed invalid-number text under the input.
            case 601:
            case 401:
                phoneErrorText.setText(R.string.login_phone_number_error);
                phoneErrorText.setVisibility(View.VISIBLE);
                break;
            case 412: //超过次数
                showToastResId(R.string.login_sms_fail_over_times);
                break;
            // For 411 the code screen still opens, with the fourth argument true instead of the
            // false used on success.
            case 411:
                String country = (selectedZone == null) ? "86" : String.valueOf(selectedZone.code);
                CheckSmsCodeActivity
                        .startActivity(getActivity(), targetPhone, country, true, loginFrom);
                break;
            default:
                // Any other code shows the returned message, or the fixed invalid-number text when
                // that message is empty.
                phoneErrorText.setText(TextUtils.isEmpty(errm) ? getActivity().getResources()
                        .getString(R.string.login_phone_number_error) : errm);
                phoneErrorText.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void onGetSmsCodeClicked() {
        // A field holding "*" is swapped for the stored phone. If none is stored, inputPhone
        // becomes null and the empty check below stops with a toast.
        inputPhone = phoneInput.getText().toString();
        if (inputPhone.contains("*")) {
            inputPhone = LoginUserInfo.getPhone();
        }

        // Zone 86, or no zone picked, sends the bare number. Other zones use the "code-number"
        // form.
        if (selectedZone != null) {
            if (selectedZone.code == 86) {
                targetPhone = inputPhone;
            } else {
                targetPhone = selectedZone.code + "-" + inputPhone;
            }
        } else {
            targetPhone = inputPhone;
        }
        // The empty check runs after targetPhone is built, so an empty input still leaves
        // targetPhone set but sends nothing.
        if (TextUtils.isEmpty(inputPhone)) {
            showToast(getString(R.string.login_toast_input_number));
            return;
        }
        // The SMS request goes out only after the rules check passes.
        if (!canSendSms()) return;
        smsSender.requestLoginSms(targetPhone);
    }

    /**
     * Call this before the view is created, so applyLoginMode can report the mode.
     */
    public void setStepListener(LoginModeListener listener) {
        this.stepListener = listener;
    }

    public void showToast(String s) {
        // Becomes a no-op once the fragment is detached from its activity.
        if (getActivity() == null) return;
        ToastUtil.showToast(s);
    }

    public void showToastResId(int resId) {
        if (getActivity() == null) return;
        ToastUtil.showToastRes(resId);
    }

    /**
     * Change-phone and bind modes skip the check. In login mode, visible but unchecked rules show
     * the check tip and block sending.
     */
    public boolean canSendSms() {
        if (loginFrom == 7) return true;
        if (loginFrom == 6) return true;
        if (hintPopup != null && hintPopup.isRulesVisible() && !hintPopup.isChecked()) {
            hintPopup.showCheckTip();
            return false;
        }
        return true;
    }

    public interface LoginModeListener {
        public void onLoginMode();

        public void onBindMode();
    }

    /**
     * Of these callbacks, only the two login-SMS ones do anything. All the other methods are
     * empty.
     */
    UrsLoginListener smsCallback = new UrsLoginListener() {

        @Override public void onGetRegistSmsSu() {
        }

        @Override public void onGetRegistSmsErr(String errm) {
        }

        @Override
        public void onGetLoginSmsErr(int error, SmsUnlockCode unlockCode, String reason) {
            UiLog.logInfo(TAG, "onGetLoginSmsErr");
            UiLog.logInfo(TAG, "code: " + error);
            UiLog.logInfo(TAG, "msg: " + reason);
            UiLog.logInfo(TAG, "smsUnlockCode: " + unlockCode);
            // Passes the code and reason on to onSmsError, which picks the message shown.
            onSmsError(error, reason);
        }

        @Override public void onGetLoginSmsSu() {
            onSmsSent();
        }

        @Override public void showDialogLoading(String msg) {
        }

        @Override public void stopDialogLoading() {
        }

        @Override public void showDialogLoadingCancelable(String msg) {
        }

        @Override public void onVertifyLoginSmsErr(int errorcode) {
        }

        @Override public void onVertifyLoginSmsSu() {
        }

        @Override public void onUrsRegisterSu(int status) {
        }

        @Override public void onUrsRegisterErr(String error) {
        }

        @Override public void onUrsPasswordLoginSu() {
        }

        @Override public void onUrsPasswordLoginErr(String reponse, String error, String reason) {
        }

        @Override public void onVopenPhoneChangeTokenSu(int status, PhoneUrsBean result) {
        }

        @Override public void onVopenPhoneChangeTokenErr(String error) {
        }

        @Override public void showDialogLoading(String action, String msg) {
        }

        @Override public void showDialogLoadingCancelable(String action, String msg) {
        }
    };

    /**
     * Inner class so that its callbacks can update this fragment's button and read its input.
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override public void onTick(long millisUntilFinished) {
            // Each tick, the first included, sets state 102 and disables the button, so the text
            // watcher leaves its background alone.
            getSmsButton.setClickable(false);
            smsState = 102;
            getSmsButton.setBackgroundResource(R.drawable.login_btn_bg_unclick);
            getSmsButton.setText(
                    millisUntilFinished / 1000 + "s" + "后重新获取验证码");
        }

        @Override public void onFinish() {
            // On finish the state becomes 103 and the button is enabled again. Its background
            // follows the current input length, e.g. an empty field keeps the unclickable style.
            int textLength = phoneInput.getText().length();
            smsState = 103;
            getSmsButton.setClickable(true);
            getSmsButton
                    .setBackgroundResource(textLength > 0 ? R.drawable.login_btn_bg_click : R.drawable.login_btn_bg_unclick);
            getSmsButton.setText(R.string.login_sms_get_sms_text);
        }
    }

    /**
     * Sends an analytics login event labelled with the get-code action after each successful send.
     */
    private void reportSmsEvent() {
        LoginBean bean = new LoginBean();
        bean.action = "获取验证码";
        GalaxyReporter.reportLogin(bean);
    }
}
