/*
 * Runs a one-tap phone login screen that also serves as a bind-phone screen when loginFrom is 7.
 * On view creation it reads the mode from the arguments, builds three managers that each report
 * back through an anonymous callback field, sets up the header and asks OnePassManager for a
 * masked phone number. When the number arrives, the get-code button becomes clickable. Tapping it
 * (once the rules checkbox check passes) starts the one-pass login, whose result leads either to a
 * token login through PhoneChangeManager or to an account merge through AccountMergeManager.
 * Loading dialogs and mode changes go to the host through LoginCallback, and success ends with a
 * login_success EventBus event plus a "com.login.finish" broadcast limited to this app's package.
 */
package com.netease.vopen.feature.login.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.vopen.R;
import com.netease.vopen.cache.AppCache;
import com.netease.vopen.common.fragment.BaseFragment;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.event.LoginEvent;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.login.helper.LoginHelper;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.login.beans.PhoneUrsBean;
import com.netease.vopen.feature.login.presenter.AccountBindCallback;
import com.netease.vopen.feature.login.presenter.AccountMergeManager;
import com.netease.vopen.feature.login.callback.PhoneChangeCallback;
import com.netease.vopen.feature.login.presenter.PhoneChangeManager;
import com.netease.vopen.feature.login.widget.LoginMergeDialog;
import com.netease.vopen.urs.UrsConfig;
import com.netease.vopen.urs.onepass.OnePassCallback;
import com.netease.vopen.urs.onepass.OnePassManager;
import com.netease.vopen.util.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 一键登录：
 * 1 登录：登录header
 * 2 绑定手机号（login_from == 7）：绑定手机号header，显示绑定提示
 */

public class LoginPhoneOnePassFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stores the mode and the caller's bundle under "login_from" and "login_bundle", the keys
     * initControllers reads back. The bundle is passed on unchanged to LoginHelper.onLoginFailed
     * on failure paths, so it may be whatever the caller supplied, including null.
     */
    public static LoginPhoneOnePassFragment newInstance(int type, Bundle bundle) {
        Bundle args = new Bundle();
        args.putInt("login_from", type);
        args.putBundle("login_bundle", bundle);
        LoginPhoneOnePassFragment fragment = new LoginPhoneOnePassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View rootView;

    private TextView titleText;
    private SimpleDraweeView headerImage;
    private TextView phoneText;
    private TextView changePhoneText;
    private TextView sendCodeText;
    private TextView errorText;
    private LegalRulesViewHolder hintPopup;
    private TextView bindHintText;

    /**
     * Created in initControllers, then released and nulled in onDestroyView, so it is only usable
     * while the view exists; fetchMaskPhone and startSmsLogin dereference it without a null check.
     */
    private OnePassManager onePassManager = null;
    private PhoneChangeManager phoneChangeManager;
    private AccountMergeManager accountMergeManager;
    /**
     * Host hooks for loading dialogs and header modes, set through setCallback; every use checks
     * for null. setupHeader and fetchMaskPhone run inside onCreateView, so the host must call
     * setCallback before the view is created or those first calls are skipped.
     */
    private LoginCallback callback;

    /**
     * Stays 0 until initControllers reads the arguments; the value 7 switches the header, rules
     * style and login path to the bind flow.
     */
    private int loginFrom = 0;
    private Bundle loginBundle = new Bundle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UiLog.logInfo("LoginPhoneOnePassFragment", "---onDestroy---");

        rootView = inflater.inflate(R.layout.login_frag_onepasslogin, container, false);

        // Order matters: initViews and setupHeader branch on loginFrom, and fetchMaskPhone needs
        // onePassManager, so initControllers has to run first.
        initControllers();
        initViews();

        setupHeader();

        fetchMaskPhone();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check with the reset to null keeps a second onDestroyView from releasing the
        // manager twice.
        if (onePassManager != null) {
            onePassManager.release();
            onePassManager = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the change-phone link and the get-code button register this listener, so any other
        // id falls through to the empty default.
        switch (v.getId()) {
            case R.id.change_phone_tv:
                if (callback != null) {
                    callback.onChangePhoneClick();
                }
                break;
            case R.id.tv_get_sms_code:
                startSmsLogin();
                break;
            default:
                break;
        }
    }

    public void initControllers() {
        // getArguments() is assumed non-null, which holds only when the fragment was built through
        // newInstance; loginBundle is then replaced by the stored bundle, possibly null.
        Bundle bundle = getArguments();
        loginFrom = bundle.getInt("login_from", 0);
        loginBundle = bundle.getBundle("login_bundle");

        onePassManager = new OnePassManager(onePassCallback);
        phoneChangeManager = new PhoneChangeManager(phoneChangeCallback);
        accountMergeManager = new AccountMergeManager(phoneBindCallback);
    }

    private void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.tv_login_title);
        headerImage = (SimpleDraweeView) rootView.findViewById(R.id.bz_img);
        phoneText = (TextView) rootView.findViewById(R.id.et_phone_input);
        changePhoneText = (TextView) rootView.findViewById(R.id.change_phone_tv);
        changePhoneText.setOnClickListener(this);
        sendCodeText = (TextView) rootView.findViewById(R.id.tv_get_sms_code);
        // The button stays unclickable until updateMaskPhone receives a number, so a login cannot
        // start before the one-pass manager has a phone to offer.
        sendCodeText.setClickable(false);
        sendCodeText.setOnClickListener(this);
        errorText = (TextView) rootView.findViewById(R.id.tv_login_phone_number_error);
        // The rules view uses style 2 in bind mode and 1 otherwise; it starts hidden and
        // setupHeader makes it visible in both modes.
        int style = loginFrom == 7 ? 2 : 1;
        hintPopup = new LegalRulesViewHolder.LegalRulesBuilder(style).bindView(rootView).build();
        hintPopup.hideRules();
        bindHintText = (TextView) rootView.findViewById(R.id.tv_bind_phone_hint);
    }

    // update header phone
    public void updateMaskPhone(String maskPhone) {
        // Success end of fetchMaskPhone: closes the loading dialog opened there, shows the masked
        // number and enables the button with its clickable background.
        UiLog.logInfo("LoginPhoneOnePassFragment", "updateUrsMaskPhone: " + maskPhone);
        if (getActivity() == null) return;

        if (callback != null) {
            callback.dismissLoading();
        }
        phoneText.setText(maskPhone);

        sendCodeText.setClickable(true);
        sendCodeText.setBackgroundResource(R.drawable.login_btn_bg_click);
    }

    // request mask phone error
    public void showMaskPhoneError() {
        // Failure end of fetchMaskPhone: after the loading dialog closes, the host is sent to the
        // same onChangePhoneClick hook as the change-phone link, moving the user to another way of
        // entering a phone. There is no activity check here, only the callback null checks.
        UiLog.logInfo("LoginPhoneOnePassFragment", "updateUrsMaskPhoneError");

        if (callback != null) {
            callback.dismissLoading();
        }
        if (callback != null) {
            callback.onChangePhoneClick();
        }
    }

    /**
     * In normal mode it saves the app id, token, phone and type "phone" in LoginUserInfo, then
     * calls loginWithToken with the UrsConfig app id and token; the result comes back through
     * phoneChangeCallback. In bind mode it calls mergeAccount with the UrsConfig credentials and
     * the stored mo token; the result comes back through phoneBindCallback.
     */
    public void loginWithOnePass(String mobile, String mobileAccount, String token) {
        if (getActivity() == null) return;

        if (callback != null) {
            callback.dismissLoading();
        }

        if (loginFrom != 7) {
            LoginUserInfo.setAppId(UrsConfig.getAppId());
            LoginUserInfo.setToken(UrsConfig.getToken());
            LoginUserInfo.setPhone(mobile);
            LoginUserInfo.setLoginType("phone");
            phoneChangeManager.loginWithToken(UrsConfig.getAppId(), UrsConfig.getToken(), "");

        } else {
            accountMergeManager.mergeAccount(UrsConfig.getAppId(), UrsConfig.getToken(), LoginUserInfo.getMoToken());
        }
    }

    /**
     * Shows the SDK message inline in the error view after closing the login loading dialog opened
     * by startSmsLogin.
     */
    public void showLoginError(String error) {
        if (getActivity() == null) return;

        if (callback != null) {
            callback.dismissLoading();
        }
        errorText.setText(error);
    }

    /**
     * Ends a normal-mode login: subscribers get the login_success event, and setPackage limits the
     * finish broadcast to receivers in this app.
     */
    public void onPhoneChangeSuccess(int msgCode, PhoneUrsBean ursBeen){
        if (getActivity() == null) return;
        EventBus.getDefault().post(new LoginEvent("login_success"));
        Intent intent = new Intent();
        intent.setPackage(getActivity().getPackageName());
        intent.setAction("com.login.finish");
        getActivity().sendBroadcast(intent);
    }

    public void showPhoneChangeError() {
        if (getActivity() == null) return;
        ToastUtil.showShortToast(R.string.login_phone_error);
    }

    /**
     * A merge value of 1 saves the returned mo token and opens a non-cancelable LoginMergeDialog
     * so the user picks an account. Any other value finishes the login at once, like
     * onMergeAccountSuccess.
     */
    public void handleBindSuccess(String token, final LoginMergeBean bean) {
        if (getActivity() == null) return;

        if (bean.getMerge() == 1) {
            LoginUserInfo.setMoToken(bean.getMoToken());
            final LoginMergeDialog dialog = new LoginMergeDialog();
            try {
                // An exception from show is caught and printed so a failed dialog display does not
                // crash the screen; the arguments and listener are still set afterwards.
                dialog.show(getActivity().getFragmentManager(), "loginMergeDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle info = new Bundle();
            info.putSerializable("login_merge_info", bean);
            dialog.setArguments(info);
            dialog.setCancelable(false);
            dialog.setMergeListener(new LoginMergeDialog.LoginMergeListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                    // Cancelling posts an "email_bind_fail" event only when the stored login type
                    // equals the empty string.
                    if (LoginUserInfo.getLoginType().equals("")) {
                        EventBus.getDefault().post(new LoginEvent("email_bind_fail"));
                    }
                }

                @Override
                public void onChoose(int type) {
                    // Choice 100 merges with the current account's raw merge data and 200 with the
                    // conflicting account's; any other value does nothing. The outcome arrives at
                    // onVopenMergeAccountSu or onVopenMergeAccountErr.
                    if (type == 100) {
                        accountMergeManager.mergeAccount(bean.getCurrent().getMergeRaw());
                    } else if (type == 200) {
                        accountMergeManager.mergeAccount(bean.getConflict().getMergeRaw());
                    }
                }
            });
        } else {
            recordLoginType();
            EventBus.getDefault().post(new LoginEvent("login_success"));
            Intent intent = new Intent();
            intent.setPackage(getActivity().getPackageName());
            intent.setAction("com.login.finish");
            getActivity().sendBroadcast(intent);
        }
    }

    public void showBindError(String error) {
        if (getActivity() == null) return;
        // Prefixing with "" turns a null message into the text "null" rather than passing null to
        // the toast; the failure is then reported to LoginHelper with the original mode and
        // bundle.
        ToastUtil.showShortToast("" + error);
        LoginHelper.onLoginFailed(loginFrom, loginBundle);
    }

    /**
     * Both branches load the same animated drawable and show the rules. They differ in title,
     * bind-hint visibility (INVISIBLE keeps the hint's layout space) and which host mode hook
     * runs.
     */
    private void setupHeader(){
        if (loginFrom != 7) {
            titleText.setText(R.string.login_welcome_title);
            bindHintText.setVisibility(View.INVISIBLE);
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.icon_bz_login).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request).setAutoPlayAnimations(true).build();
            headerImage.setController(controller);
            headerImage.setVisibility(View.VISIBLE);

            hintPopup.showRules();
            if (callback != null) {
                callback.showHeaderMode();
            }

        } else {
            titleText.setText(R.string.login_bind_phone_onepass);
            ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.icon_bz_login).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request).setAutoPlayAnimations(true).build();
            headerImage.setController(controller);
            headerImage.setVisibility(View.VISIBLE);

            hintPopup.showRules();

            bindHintText.setVisibility(View.VISIBLE);
            if (callback != null) {
                callback.showBindMode();
            }
        }
    }

    /**
     * Receives AccountMergeManager results. Only bind success and error, merge success and error,
     * and the loading hooks act; the other overrides are empty. Tagged loading variants ignore the
     * tag.
     */
    AccountBindCallback phoneBindCallback = new AccountBindCallback() {
        @Override
        public void onVopenPhoneBindSu(String mobileToken, LoginMergeBean mergeBean) {
            UiLog.logInfo("LoginPhoneOnePassFragment", "onVopenPhoneBindSu");
            // The mobile token is logged only as "empty" or "***", so its value never reaches the
            // log.
            UiLog.logInfo("LoginPhoneOnePassFragment", "mobileToken: " + (TextUtils.isEmpty(mobileToken) ? "empty" : "***"));
            handleBindSuccess(mobileToken, mergeBean);
        }

        @Override
        public void onVopenPhoneBindErr(String errMsg) {
            UiLog.logInfo("LoginPhoneOnePassFragment", "onVopenPhoneBindErr");
            UiLog.logInfo("LoginPhoneOnePassFragment", "msg: " + errMsg);
            showBindError(errMsg);
        }

        @Override
        public void onVopenMergeAccountSu() {
            UiLog.logInfo("LoginPhoneOnePassFragment", "onVopenMergeAccountSu");
            onMergeAccountSuccess();
        }

        @Override
        public void onVopenMergeAccountErr() {
            UiLog.logInfo("LoginPhoneOnePassFragment", "onVopenMergeAccountErr");
            onMergeAccountError();
        }

        @Override
        public void showDialogLoading(String message) {
            if (callback != null) {
                callback.showLoading(message, false);
            }
        }

        @Override
        public void showDialogLoading(String tag, String message) {
            if (callback != null) {
                callback.showLoading(message, false);
            }
        }

        @Override
        public void showDialogLoadingCancelable(String message) {
            if (callback != null) {
                callback.showLoading(message, true);
            }
        }

        @Override
        public void showDialogLoadingCancelable(String tag, String message) {
            if (callback != null) {
                callback.showLoading(message, true);
            }
        }

        @Override
        public void stopDialogLoading() {
            if (callback != null) {
                callback.dismissLoading();
            }
        }

        @Override
        public void onThirdChangeTokenErr(String msg) {

        }

        @Override
        public void onThirdChangeTokenSu(int msgCode) {

        }

        @Override
        public void onAccountBindErr(String msg) {

        }

        @Override
        public void onbindPassPortErr(String msg) {

        }

        @Override
        public void onbindPassPortSu(LoginMergeBean mergeBean) {

        }

        @Override
        public void onAccountunBindSu(int msgCode) {

        }

        @Override
        public void onAccountUnbindErr(String msg) {

        }

        @Override
        public void onAccountBindSu(int msgCode, LoginMergeBean mergeBean) {

        }

        @Override
        public void onChangePhoneSu(String mergeToken, LoginMergeBean mergeBean) {

        }

        @Override
        public void onChangePhoneErr(String msg) {

        }

        @Override
        public void onGetServerTimeSu(long time) {

        }

        @Override
        public void onGetServerTimeError(String msg) {

        }
    };

    /**
     * Receives the loginWithToken result from loginWithOnePass: success finishes the login, and an
     * error shows a toast without leaving the screen.
     */
    private PhoneChangeCallback phoneChangeCallback = new PhoneChangeCallback() {
        @Override
        public void onVopenPhoneChangeTokenSu(int messageCode, PhoneUrsBean bean) {
            UiLog.logInfo("LoginPhoneOnePassFragment", "onVopenPhoneChangeTokenSu");
            UiLog.logInfo("LoginPhoneOnePassFragment", "target: " + messageCode);
            onPhoneChangeSuccess(messageCode, bean);
        }

        @Override
        public void onVopenPhoneChangeTokenErr(String errMsg) {
            UiLog.logInfo("LoginPhoneOnePassFragment", "onVopenPhoneChangeTokenErr");
            UiLog.logInfo("LoginPhoneOnePassFragment", "errMsg: " + errMsg);
            showPhoneChangeError();
        }

        @Override
        public void showDialogLoading(String message) {
            if (callback != null) {
                callback.showLoading(message, false);
            }
        }

        @Override
        public void showDialogLoading(String tag, String message) {
            if (callback != null) {
                callback.showLoading(message, false);
            }
        }

        @Override
        public void showDialogLoadingCancelable(String message) {
            if (callback != null) {
                callback.showLoading(message, true);
            }
        }

        @Override
        public void showDialogLoadingCancelable(String tag, String message) {
            if (callback != null) {
                callback.showLoading(message, true);
            }
        }

        @Override
        public void stopDialogLoading() {
            if (callback != null) {
                callback.dismissLoading();
            }
        }
    };

    /**
     * Bridges OnePassManager to the fragment: the mask-phone results answer fetchMaskPhone, and
     * the login results answer startSmsLogin.
     */
    private OnePassCallback onePassCallback = new OnePassCallback() {
        @Override
        public void onGetMaskPhoneSuccess(String phone) {
            UiLog.logInfo("LoginPhoneOnePassFragment", "onUrsOnePassGetMaskPhoneSu");
            UiLog.logInfo("LoginPhoneOnePassFragment", "maskOffPhone: " + phone);
            updateMaskPhone(phone);
        }

        @Override
        public void onGetMaskPhoneError(int code, String msg) {
            UiLog.logInfo("LoginPhoneOnePassFragment", "onUrsOnePassGetMaskPhoneErr");
            UiLog.logInfo("LoginPhoneOnePassFragment", "code: " + code);
            UiLog.logInfo("LoginPhoneOnePassFragment", "message: " + msg);
            showMaskPhoneError();
        }

        @Override
        public void onDoLoginSuccess(String phone, String openId, String accessToken) {
            UiLog.logInfo("LoginPhoneOnePassFragment", "");
            UiLog.logInfo("LoginPhoneOnePassFragment", "mobile: " + phone);
            UiLog.logInfo("LoginPhoneOnePassFragment", "mobileAccount: " + openId);
            // As with the mobile token, only whether the access token is empty is logged.
            UiLog.logInfo("LoginPhoneOnePassFragment", "token: " + (TextUtils.isEmpty(accessToken) ? "empty" : "***"));
            loginWithOnePass(phone, openId, accessToken);

        }

        @Override
        public void onDoLoginError(int code, String msg) {
            UiLog.logInfo("LoginPhoneOnePassFragment", "onUrsOnePassDoLoginErr");
            UiLog.logInfo("LoginPhoneOnePassFragment", "code: " + code);
            UiLog.logInfo("LoginPhoneOnePassFragment", "message: " + msg);
            showLoginError(msg);
        }
    };

    /**
     * Runs after a merge chosen in the dialog or started by loginWithOnePass succeeds: it first
     * writes the login type to AppCache, then sends the same event and broadcast as the other
     * success paths.
     */
    private void onMergeAccountSuccess() {
        if (getActivity() == null) return;

        recordLoginType();
        // 成功
        EventBus.getDefault().post(new LoginEvent("login_success"));
        Intent intent = new Intent();
        intent.setPackage(getActivity().getPackageName());
        intent.setAction("com.login.finish");
        getActivity().sendBroadcast(intent);
    }

    private void onMergeAccountError() {
        // Reports the failure to LoginHelper with the launch mode and bundle before the toast.
        if (getActivity() == null) return;
        LoginHelper.onLoginFailed(loginFrom, loginBundle);
        ToastUtil.showShortToast("");
    }

    /**
     * Opens a non-cancelable loading dialog that updateMaskPhone or showMaskPhoneError closes when
     * the manager answers.
     */
    private void fetchMaskPhone() {
        if (getActivity() == null) return;
        if (callback != null) {
            callback.showLoading(getString(R.string.loading), false);
        }
        onePassManager.getMaskPhone();
    }

    /**
     * Starts the one-pass login, not an SMS flow: the rules check can stop it first, and the
     * result arrives at onDoLoginSuccess or onDoLoginError.
     */
    private void startSmsLogin() {
        if (getActivity() == null) return;
        if (!checkHintPopup())
            return;

        if (callback != null) {
            callback.showLoading(getString(R.string.login_ing), false);
        }
        onePassManager.startLogin();
    }

    // 弹层选择性判断
    public boolean checkHintPopup() {
        // Blocks only when the rules are visible and unchecked, showing the check tip; a missing
        // or hidden rules view lets the login proceed.
        if (hintPopup != null && hintPopup.isRulesVisible() && !hintPopup.isChecked()) {
            hintPopup.showCheckTip();
            return false;
        }
        return true;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Host contract: the mode hooks are called from setupHeader, the loading hooks from both
     * managers and the one-pass flow, and onChangePhoneClick from the link and from mask-phone
     * failure.
     */
    public interface LoginCallback {
        void showHeaderMode();
        void showBindMode();

        void showLoading(String message, boolean cancelable);

        void dismissLoading();

        void onChangePhoneClick();
    }

    private void recordLoginType() {
        // A null or empty login type leaves AppCache and the uid unchanged.
        if (TextUtils.isEmpty(LoginUserInfo.getLoginType())) {
            return;
        }

        if (LoginUserInfo.getLoginType().equals("")) {
            AppCache.setUserLoginType(0);
        } else if (LoginUserInfo.getLoginType().equals("wechat")) {
            LoginUserInfo.setUid("");
            AppCache.setUserLoginType(2);
        } else if (LoginUserInfo.getLoginType().equals("sina_weibo")) {
            LoginUserInfo.setUid("");
            AppCache.setUserLoginType(3);
        }else if (LoginUserInfo.getLoginType().equals("phone")){
            LoginUserInfo.setUid("");
            AppCache.setUserLoginType(1);
        }
    }

}
