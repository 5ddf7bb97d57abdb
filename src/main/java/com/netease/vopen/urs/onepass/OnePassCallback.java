package com.netease.vopen.urs.onepass;

/**
 * Told by OnePassManager how fetching the masked number and the one-tap log-in went.
 */
public interface OnePassCallback {
    void onGetMaskPhoneSuccess(String phone);

    void onGetMaskPhoneError(int code, String msg);

    void onDoLoginSuccess(String phone, String openId, String accessToken);

    void onDoLoginError(int code, String msg);
}
