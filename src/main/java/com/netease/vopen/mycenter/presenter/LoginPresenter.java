/*
 * Starts a third-party log-in on the manager and turns the manager's callbacks into calls on the
 * LoginCallback view. Each log-in call first tells the view that a request has started, and the
 * token-exchange success or error callback later ends it, so onRequestStart and onRequestEnd come
 * in pairs on that path. The manager's dialog-loading requests go straight through to the view's
 * loading calls. The manager holds this presenter as its callback, and reset() swaps in a fresh
 * manager.
 */
package com.netease.vopen.mycenter.presenter;

import com.netease.vopen.beans.LoginUser;
import com.netease.vopen.feature.login.beans.LoginMergeBean;
import com.netease.vopen.feature.login.presenter.AccountBindCallback;
import com.netease.vopen.feature.login.presenter.AccountMergeManager;
import com.netease.vopen.login.view.LoginCallback;

/**
 * The Me tab's third-party log-in (WeChat 13, Weibo 3): exchanges the platform token through
 * AccountMergeManager and reports to the LoginCallback.
 */
public class LoginPresenter implements AccountBindCallback {
    private final LoginCallback view;
    /**
     * Not final: reset() replaces it, and every later log-in goes to the new instance.
     */
    private AccountMergeManager manager;

    public LoginPresenter(LoginCallback view) {
        this.view = view;
        manager = new AccountMergeManager(this);
    }

    /**
     * target is the platform code, handed unchanged to the manager; the result arrives later
     * through onThirdChangeTokenSu or onThirdChangeTokenErr.
     */
    public void loginWithToken(int target, String accessToken, String refreshToken, String openId, LoginUser user) {
        view.onRequestStart();
        manager.thirdLogin(target, accessToken, refreshToken, openId, user);
    }

    /**
     * Same as loginWithToken, but also passes unionId through the manager's union-id log-in.
     */
    public void loginWithUnionId(int target, String accessToken, String refreshToken, String openId,
                                 String unionId, LoginUser user) {
        view.onRequestStart();
        manager.thirdLoginWithUnionId(target, accessToken, refreshToken, openId, unionId, user);
    }

    /** Drops any log-in still under way; the presenter stays usable. */
    public void reset() {
        manager.release();
        manager = new AccountMergeManager(this);
    }

    /**
     * The five loading callbacks map one to one onto the view's showLoading, showLoadingCancelable
     * and stopLoading, keeping tag and message as given.
     */
    @Override
    public void showDialogLoading(String message) {
        view.showLoading(message);
    }

    @Override
    public void showDialogLoading(String tag, String message) {
        view.showLoading(tag, message);
    }

    @Override
    public void showDialogLoadingCancelable(String message) {
        view.showLoadingCancelable(message);
    }

    @Override
    public void showDialogLoadingCancelable(String tag, String message) {
        view.showLoadingCancelable(tag, message);
    }

    @Override
    public void stopDialogLoading() {
        view.stopLoading();
    }

    @Override
    public void onThirdChangeTokenSu(int type) {
        view.onRequestEnd();
        view.onThirdLoginResult(type);
    }

    @Override
    public void onThirdChangeTokenErr(String msg) {
        // Ends the request and closes any loading dialog before the error is shown; the error code
        // is always -1, because the manager hands back only a message.
        view.onRequestEnd();
        view.stopLoading();
        view.onLoadError(-1, msg);
    }

    @Override
    public void onGetServerTimeSu(long time) {
        view.onSyncTime(time);
    }

    @Override
    public void onGetServerTimeError(String msg) {
        view.onLoadError(-1, msg);
    }

    // Binding, phone and merge calls are not made from here.

    @Override
    public void onAccountBindSu(int type, LoginMergeBean bean) {
    }

    @Override
    public void onAccountBindErr(String msg) {
    }

    @Override
    public void onAccountunBindSu(int type) {
    }

    @Override
    public void onAccountUnbindErr(String msg) {
    }

    @Override
    public void onVopenPhoneBindSu(String msg, LoginMergeBean bean) {
    }

    @Override
    public void onVopenPhoneBindErr(String msg) {
    }

    @Override
    public void onChangePhoneSu(String msg, LoginMergeBean bean) {
    }

    @Override
    public void onChangePhoneErr(String msg) {
    }

    @Override
    public void onbindPassPortSu(LoginMergeBean bean) {
    }

    @Override
    public void onbindPassPortErr(String msg) {
    }

    @Override
    public void onVopenMergeAccountSu() {
    }

    @Override
    public void onVopenMergeAccountErr() {
    }
}
