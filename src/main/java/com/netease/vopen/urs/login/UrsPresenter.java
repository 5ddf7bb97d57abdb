/*
 * Connects a UrsLoginListener view to a UrsModel. Its three public methods start an SMS request, a
 * password login or an SMS verification through the model. The private ModelCallback passes each
 * model result on to the matching view method. Before each request it checks privacy-policy
 * consent through LegalRulesViewHolder: if consent is missing, it marks consent as given and posts
 * the request 800 ms later on the main handler; otherwise it calls the model at once.
 */
package com.netease.vopen.urs.login;

import android.text.TextUtils;

import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.util.MainHandler;

/**
 * Package: com.netease.vopen.urs.login
 * <p/>
 * Class: UrsPresenter presenter
 */
public class UrsPresenter {

    /**
     * Held for the presenter's lifetime; every ModelCallback method calls it without a null check,
     * so it must be non-null while requests are in flight.
     */
    private UrsLoginListener view = null;
    private UrsModel model = null;


    public UrsPresenter(UrsLoginListener view) {
        this.view = view;
        // Instance field initializers, including callback declared further down, run before the
        // constructor body, so the model receives a non-null callback.
        this.model = new UrsModel(callback);
    }

    /**
     * 获取验证码
     * @param phone
     */
    public void requestLoginSms(final String phone) {
        UiLog.logInfo("UrsPercentor", "---getLoginSms---");
        UiLog.logInfo("UrsPercentor", "phoneNumber: " + phone);

        // 如果用户没有勾选隐私政策，先自动勾选，再延迟发起请求
        if (!LegalRulesViewHolder.isLegalConfirmed()) {
            // In this branch the method returns before the request is sent; the model is called
            // from the handler 800 ms later, with phone captured by the final parameter.
            LegalRulesViewHolder.onLegalAgreed();
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    model.requestSmsCode(phone);
                }
            }, 800L);
        } else {
            // Consent was already given, so the request is sent immediately on the calling thread.
            model.requestSmsCode(phone);
        }
    }

    /**
     * 密码登录
     * @param userName
     * @param password
     */
    public void loginWithPassword(final String userName, final String password) {
        UiLog.logInfo("UrsPercentor", "---loginWithPassword---");
        UiLog.logInfo("UrsPercentor", "phoneNumber: " + userName);

        // 如果用户没有勾选隐私政策，先自动勾选，再延迟发起请求
        if (!LegalRulesViewHolder.isLegalConfirmed()) {
            // Same consent path as requestLoginSms; userName and password are captured for the
            // delayed call.
            LegalRulesViewHolder.onLegalAgreed();
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    model.loginWithPassword(userName, password);
                }
            }, 800L);
        } else {
            model.loginWithPassword(userName, password);
        }
    }

    /**
     * 校验验证码
     * @param mPhone
     * @param sms
     */
    public void verifyLoginSms(final String mPhone, final String sms) {
        UiLog.logInfo("UrsPercentor", "---vertifyLoginSms---");
        UiLog.logInfo("UrsPercentor", "phoneNumber: " + mPhone);
        UiLog.logInfo("UrsPercentor", "sms: " + (TextUtils.isEmpty(sms) ? "" : "******"));

        // 如果用户没有勾选隐私政策，先自动勾选，再延迟发起请求
        if (!LegalRulesViewHolder.isLegalConfirmed()) {
            // Same consent path again; the verification runs either immediately or 800 ms later.
            LegalRulesViewHolder.onLegalAgreed();
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    model.verifySmsCode(mPhone, sms);
                }
            }, 800L);
        } else {
            model.verifySmsCode(mPhone, sms);
        }
    }

    /**
     * Each method forwards its arguments to the view unchanged, except onRegisterSuccess, which
     * drops the account.
     */
    private ModelCallback callback = new ModelCallback() {

        @Override
        public void onRegisterSuccess(URSAccount account) {
            // The registered account is not passed on; the view always receives the fixed type 1.
            view.onUrsRegisterSu(1);
        }

        @Override
        public void onRegisterError(String errorMsg) {
            view.onUrsRegisterErr(errorMsg);
        }

        @Override
        public void onRegistSmsSent() {
            view.onGetRegistSmsSu();
        }

        @Override
        public void onRegistSmsError(String errorMsg) {
            view.onGetRegistSmsErr(errorMsg);
        }

        @Override
        public void onLoginSmsSent() {
            view.onGetLoginSmsSu();
        }

        @Override
        public void onLoginSmsError(int code, SmsUnlockCode smsUnlockCode, String errMsg) {
            view.onGetLoginSmsErr(code, smsUnlockCode, errMsg);
        }

        @Override
        public void onVertifySmsSuccess() {
            view.onVertifyLoginSmsSu();
        }

        @Override
        public void onVertifySmsError(int code) {
            view.onVertifyLoginSmsErr(code);
        }

        @Override
        public void onPasswordLoginSuccess() {
            view.onUrsPasswordLoginSu();
        }

        @Override
        public void onPasswordLoginError(String message, String buttonTip, String urlUnlock) {
            view.onUrsPasswordLoginErr(message, buttonTip, urlUnlock);
        }
    };

    // model 数据回调接口
    public interface ModelCallback {

        // login with urs smscode callback
        void onLoginSmsSent();
        /**
         * smsUnlockCode is non-null only when UrsModel sees code 411; otherwise it is null.
         */
        void onLoginSmsError(int code, SmsUnlockCode smsUnlockCode, String errMsg);
        void onVertifySmsSuccess();
        /**
         * Only the SDK code is passed on, with no message text.
         */
        void onVertifySmsError(int code);

        // register callback
        void onRegistSmsSent();
        void onRegistSmsError(String errMsg);
        void onRegisterSuccess(URSAccount accountInfo);
        void onRegisterError(String errMsg);

        // login with urs password
        void onPasswordLoginSuccess();
        /**
         * All three strings come from URSErrorInfo, or are "" when the SDK gave none.
         */
        void onPasswordLoginError(String message, String buttonTip, String urlUnlock);
    }
}
