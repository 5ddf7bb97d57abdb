/*
 * Receives the outcome of each account request, along with hooks for the loading dialog. For every
 * request AccountMergeManager sends, it calls one method of the matching success/error pair per
 * answer, and none after release().
 */
package com.netease.vopen.feature.login.presenter;

import com.netease.vopen.feature.login.beans.LoginMergeBean;

/**
 * Told by AccountMergeManager how each account call (bind, unbind, change phone, merge, third-party
 * log-in, server time) ended.
 */
public interface AccountBindCallback {
    void showDialogLoading(String message);

    void showDialogLoading(String tag, String message);

    void showDialogLoadingCancelable(String message);

    void showDialogLoadingCancelable(String tag, String message);

    void stopDialogLoading();

    /**
     * type is the target the bind was sent with, such as 13 for WeChat or 3 for Weibo.
     */
    void onAccountBindSu(int type, LoginMergeBean bean);

    void onAccountBindErr(String msg);

    void onAccountunBindSu(int type);

    void onAccountUnbindErr(String msg);

    /**
     * msg is the server's message, passed on success as well.
     */
    void onVopenPhoneBindSu(String msg, LoginMergeBean bean);

    void onVopenPhoneBindErr(String msg);

    void onChangePhoneSu(String msg, LoginMergeBean bean);

    void onChangePhoneErr(String msg);

    void onbindPassPortSu(LoginMergeBean bean);

    void onbindPassPortErr(String msg);

    /**
     * type is the third-party target echoed back from the log-in request.
     */
    void onThirdChangeTokenSu(int type);

    void onThirdChangeTokenErr(String msg);

    void onVopenMergeAccountSu();

    void onVopenMergeAccountErr();

    void onGetServerTimeSu(long time);

    void onGetServerTimeError(String msg);
}
