package com.netease.vopen.feature.login.callback;

import com.netease.vopen.login.beans.PhoneUrsBean;

/**
 * Told by PhoneChangeManager how exchanging a URS log-in for the app's token went, and asked to
 * show or hide the loading dialog meanwhile.
 */
public interface PhoneChangeCallback {
    void showDialogLoading(String message);

    void showDialogLoading(String tag, String message);

    void showDialogLoadingCancelable(String message);

    void showDialogLoadingCancelable(String tag, String message);

    void stopDialogLoading();

    void onVopenPhoneChangeTokenSu(int code, PhoneUrsBean bean);

    void onVopenPhoneChangeTokenErr(String msg);
}
