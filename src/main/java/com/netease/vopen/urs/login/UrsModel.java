/*
 * Sends SMS-code login, SMS verification and password login requests to the URS SDK and turns the
 * SDK's answers into UrsPresenter.ModelCallback calls. Each request method passes this object as
 * the SDK callback, so every answer returns through onSuccess or onError. Both of those switch on
 * the URSAPI value to choose which callback method fires. onError also takes the message, button
 * text and unlock URL from a URSErrorInfo when the SDK supplies one, and picks a fixed message for
 * some error codes.
 */
package com.netease.vopen.urs.login;

import android.text.TextUtils;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.loginapi.expose.vo.URSErrorInfo;
import com.netease.loginapi.expose.vo.URSMailAccount;
import com.netease.vopen.core.log.UiLog;

/**
 * Package: com.netease.vopen.urs.login
 * <p/>
 * Class: UrsModel 接口回调
 */
public class UrsModel implements URSAPICallback {

    private UrsPresenter.ModelCallback callback = null;

    // 密码登录成功返回的账号
    private URSMailAccount mailAccount;

    /**
     * A null argument leaves the field null, and every handled branch of onSuccess and onError
     * calls it, so callers must pass a non-null callback.
     */
    public UrsModel(UrsPresenter.ModelCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    /**
     * 登录获取验证码
     * @param phone
     */
    public void requestSmsCode(String phone) {
        UiLog.logInfo("UrsModle", "---getSmsForLogin---");
        UiLog.logInfo("UrsModle", "phoneNumber: " + phone);

        // The outcome comes back as AQUIRE_SMS_CODE in onSuccess or onError of this object.
        URSdk.customize("opencourse", this).build().aquireSmsCode(phone, null);
    }

    /**
     * 登录校验验证码
     * @param phone
     * @param sms
     */
    public void verifySmsCode(String phone, String sms) {
        UiLog.logInfo("UrsModle", "---getSmsForLogin---");
        UiLog.logInfo("UrsModle", "phoneNumber: " + phone);
        // The code is masked in the log: "******" when non-empty, "" otherwise.
        UiLog.logInfo("UrsModle", "sms: " + (TextUtils.isEmpty(sms) ? "" : "******"));

        // The outcome comes back as VERTIFY_SMS_CODE.
        URSdk.customize("opencourse", this).build().vertifySmsCode(phone, sms, null);
    }

    /**
     * 密码登录
     * @param phone
     * @param password
     */
    public void loginWithPassword(String phone, String password) {
        UiLog.logInfo("UrsModle", "---getSmsForLogin---");
        UiLog.logInfo("UrsModle", "phoneNumber: " + phone);

        // This request uses attach instead of customize; its outcome comes back as LOGIN, and the
        // password is never logged.
        URSdk.attach("opencourse", this).requestURSLogin(phone, password, null);
    }

    @Override
    public void onSuccess(URSAPI ursapi, int code, Object result, Object tag) {
        // Only the listed APIs reach the callback; any other success is ignored.
        switch (ursapi) {
            case MOBILE_REGISTER:
                URSAccount account = (URSAccount) result;
                callback.onRegisterSuccess(account);
                break;
            case LOGIN:
                callback.onPasswordLoginSuccess();
                // The cast expects the SDK to return a URSMailAccount for LOGIN. The value is
                // stored only after the callback has already returned.
                mailAccount = (URSMailAccount) result;
                break;
            case AQUIRE_SMS_CODE_FOR_MOBILE_REGISTER:
                callback.onRegistSmsSent();
                break;
            case AQUIRE_SMS_CODE:
                callback.onLoginSmsSent();
                break;
            case VERTIFY_SMS_CODE:
                callback.onVertifySmsSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(URSAPI ursapi, int errorType, int code, String errorDescription, Object obj, Object tag) {
        SmsUnlockCode smsUnlockCode;

        UiLog.logInfo("UrsModle", "---onError---");
        UiLog.logInfo("UrsModle", "api: " + ursapi);
        UiLog.logInfo("UrsModle", "errorType: " + errorType);
        UiLog.logInfo("UrsModle", "code: " + code);
        UiLog.logInfo("UrsModle", "errorDescription: " + obj);
        UiLog.logInfo("UrsModle", "tag: " + tag);

        // These stay "" when obj is not a URSErrorInfo, so the callbacks below receive empty
        // strings rather than nothing.
        String mUrl = "";
        String mCnMsg = "";
        String mBtnTip = "";
        if (obj instanceof URSErrorInfo) {
            URSErrorInfo info = (URSErrorInfo) obj;
            mUrl = info.getUrl();
            mCnMsg = info.getCnMsg();
            mBtnTip = info.getBtn();
        }

        switch (ursapi) {
            case MOBILE_REGISTER: // 注册
                UiLog.logInfo("UrsModle", "MOBILE_REGISTER");
                callback.onRegisterError(mCnMsg);
                break;
            case LOGIN: // 站内密码登录
                UiLog.logInfo("UrsModle", "LOGIN");
                callback.onPasswordLoginError(mCnMsg, mBtnTip, mUrl);
                break;
            // Mobile password login reports errors exactly as LOGIN does.
            case MOBILE_LOGIN: // 手机密码登录
                UiLog.logInfo("UrsModle", "MOBILE_LOGIN");
                callback.onPasswordLoginError(mCnMsg, mBtnTip, mUrl);
                break;
            case AQUIRE_SMS_CODE_FOR_MOBILE_REGISTER: // 注册 获取验证码
                UiLog.logInfo("UrsModle", "AQUIRE_SMS_CODE_FOR_MOBILE_REGISTER");
                // With code 411 there is no break, so the view gets onLoginSmsError with the
                // unlock code. Control then falls through: 411 is not 604, so onRegistSmsError
                // also fires with the server message, or "验证码错误" if that message is empty.
                if (code == 411) {
                    smsUnlockCode = (SmsUnlockCode) obj;
                    callback.onLoginSmsError(code, smsUnlockCode, obj.toString());
                }
                // Code 604 sends the fixed "用户已存在" text, and the break skips the generic message
                // below.
                if (code == 604) {
                    callback.onRegistSmsError("用户已存在");
                    break;
                }
                mCnMsg = TextUtils.isEmpty(mCnMsg) ? "验证码错误" : mCnMsg;
                callback.onRegistSmsError(mCnMsg);
                break;
            case AQUIRE_SMS_CODE: // 登录 获取验证码
                UiLog.logInfo("UrsModle", "AQUIRE_SMS_CODE");
                // Only code 411 carries a SmsUnlockCode. For any other code the unlock argument is
                // null, and the text is obj's toString, or "" when obj is null.
                if (code == 411) {
                    smsUnlockCode = (SmsUnlockCode) obj;
                    callback.onLoginSmsError(code, smsUnlockCode, obj.toString());
                } else {
                    callback.onLoginSmsError(code, null, obj != null ? obj.toString() : "");
                }
                break;
            case VERTIFY_SMS_CODE: // 登录 验证码验证
                UiLog.logInfo("UrsModle", "VERTIFY_SMS_CODE");
                callback.onVertifySmsError(code);
                break;
            default:
                break;
        }
    }
}
