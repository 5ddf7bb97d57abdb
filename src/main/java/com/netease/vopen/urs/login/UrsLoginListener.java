package com.netease.vopen.urs.login;

import com.netease.loginapi.expose.vo.SmsUnlockCode;
import com.netease.vopen.feature.login.callback.PhoneChangeCallback;

/**
 * Package: com.netease.vopen.urs.login
 * <p/>
 * Class: UrsLoginListener 兼容urs登录业务多回调的接口类
 */
public interface UrsLoginListener extends PhoneChangeCallback {

    // login with urs smscode callback
    void onGetLoginSmsSu();
    /**
     * smsUnlockCode is non-null only for code 411; every other code passes null.
     */
    void onGetLoginSmsErr(int code, SmsUnlockCode smsUnlockCode, String errMsg);
    void onVertifyLoginSmsSu();
    void onVertifyLoginSmsErr(int code);

    // register callback
    void onGetRegistSmsSu();
    void onGetRegistSmsErr(String errMsg);
    /**
     * UrsPresenter always passes 1 as type.
     */
    void onUrsRegisterSu(int type);
    void onUrsRegisterErr(String errMsg);

    // login with urs password
    void onUrsPasswordLoginSu();
    /**
     * Each argument is "" when the SDK error carries no URSErrorInfo.
     */
    void onUrsPasswordLoginErr(String errMessage, String buttonTip, String urlUnlock);

}
