package com.netease.vopen.login.view;

import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.mvp.view.IBaseView;

/**
 * What a screen that logs in (account, third party, phone code, account merge) is told back.
 */
public interface LoginCallback extends IBaseView {
    void onAccountResult(String userId);

    void onMergeCode(int code, LoginMergeBean bean);

    /** target: 3 Weibo, 13 WeChat. */
    void onThirdLoginResult(int target);

    void onMergeSuccess(LoginMergeBean bean);

    void onMergeError(String errMsg, LoginMergeBean bean);

    void onMergeFailed(String errMsg, LoginMergeBean bean);

    void onMobileResult(String mobile);

    void onMobileError(String mobile);

    void onCodeResult(String code);

    void onCodeError(String code);

    void onCodeFailed(String code);

    void onActionResult(String action);

    void onRequestStart();

    void onErrorCode(int errCode);

    void onRequestEnd();

    void onSyncTime(long preTime);

    void onLoadError(int errCode, String errMsg);
}
