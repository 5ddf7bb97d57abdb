/*
 * Confirm-dialog listener: on confirm it asks the owning activity's presenter to fetch OAuth info
 * with code 2, and either button closes the dialog.
 */
package com.netease.vopen.login;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

/**
 * 断开微博监听器
 */
class UnbindWeiboListener implements DialogTool.ConfirmListener {
    final AccountBindActivity accountBindActivity;

    UnbindWeiboListener(AccountBindActivity thiz) {
        this.accountBindActivity = thiz;
    }

    @Override
    public void onSure(Dialog d) {
        // UnbindWeixinListener passes 1 here instead.
        accountBindActivity.presenter.fetchOauthInfo(2);
        d.dismiss();
    }

    @Override
    public void onCancel(Dialog d) {
        d.dismiss();
    }
}
