package com.netease.vopen.feature.login.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.feature.homepop.legal.LegalRulesViewHolder;
import com.netease.vopen.feature.login.account.LoginUserInfo;
import com.netease.vopen.feature.login.manager.LoginManager;
import com.netease.vopen.storage.prefs.AppPrefs;
import com.netease.vopen.util.dialog.DialogTool;

/**
 * Signed-in state of the user (read from LoginUserInfo) and the ends of a log-in: success tells
 * the LoginManager listeners, failure and cancel drop what a half-finished log-in stored.
 */
public class LoginHelper {

    public static boolean isLogin() {
        return !TextUtils.isEmpty(LoginUserInfo.getUserId());
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static void onLoginSuccess(int loginFrom, Bundle data) {
        LoginManager.getInstance().dispatchLoginState(true, loginFrom, data);
    }

    public static void onLoginFailed(int loginFrom, Bundle data) {
        clearLoginState();
    }

    public static void onLoginCancel(int loginFrom, Bundle data) {
        clearLoginState();
    }

    public static void handleLoginError(int loginFrom, Bundle data) {
        onLoginFailed(loginFrom, data);
    }

    /**
     * Drops the stored user without telling the listeners (nobody was told of a log-in yet).
     */
    public static void clearLoginState() {
        LoginUserInfo.clearLoginInfo();
    }

    public static void clearLogin() {
        logout();
    }

    /**
     * Forgets the signed-in user and tells the listeners.
     */
    public static void logout() {
        boolean wasLoggedIn = isLogin();
        LoginUserInfo.clearLoginInfo();
        if (wasLoggedIn) {
            LoginManager.getInstance().dispatchLoginState(false, 0, null);
        }
    }

    /**
     * Whether the user has agreed to the log-in rules (service agreement and privacy policy).
     */
    public boolean isAgreementAccepted() {
        return LegalRulesViewHolder.isLegalConfirmed();
    }

    /**
     * Asks for the log-in rules before a third-party log-in; agreeing records it, then the listener
     * decides what follows (each branch closes the dialog itself).
     */
    public void showAgreementDialog(Activity activity, final DialogListener listener) {
        DialogTool.showSelectDialog(activity, "登录前请阅读并同意《服务条款》和《隐私政策》", "同意", "取消",
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        LegalRulesViewHolder.acceptRules();
                        listener.onAgree(dialog);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        listener.onCancel(dialog);
                    }
                });
    }

    /**
     * A stored log-in whose user token is gone: the app treats it as expired (登录过期).
     */
    public boolean isExpired() {
        return isLogin() && TextUtils.isEmpty(LoginUserInfo.getUserToken());
    }

    public static boolean isNotLoginTipShown() {
        return AppPrefs.isNotLoginTipShown();
    }

    public static void setNotLoginTipShown() {
        AppPrefs.setNotLoginTipShown();
    }

    /**
     * The login notice: signed in, it names the account and offers to log out; signed out, it
     * asks the user to log in. The callback decides what each button does (and closes the dialog).
     */
    public void showDialog(Context context, final LoginCallback callback) {
        String title = isLogin()
                ? "当前登录账号：" + LoginUserInfo.getNickName() + "，是否退出登录？"
                : "登录后可同步学习记录和收藏";
        String sure = isLogin() ? "退出登录" : "知道了";
        DialogTool.showSelectDialog(context, title, sure, "取消",
                new DialogTool.OnSureCancelListener() {
                    @Override
                    public void onSure(Dialog dialog) {
                        callback.onConfirm(dialog);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        callback.onCancel(dialog);
                    }
                });
    }

    public interface LoginCallback {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }

    public interface DialogListener {
        void onAgree(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static class Builder {
        public LoginHelper build() {
            return new LoginHelper();
        }
    }
}
