/*
 * Confirm-dialog listener: on confirm it asks the owning activity's presenter to fetch OAuth info
 * with code 1, and either button closes the dialog.
 */
package com.netease.vopen.login;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;

/**
 * 断开微信监听器
 */
class UnbindWeixinListener implements DialogTool.ConfirmListener {
    final AccountBindActivity accountBindActivity;

    UnbindWeixinListener(AccountBindActivity thiz) {
        this.accountBindActivity = thiz;
    }

    @Override
    public void onSure(Dialog d) {
        // UnbindWeiboListener passes 2 here instead.
        accountBindActivity.presenter.fetchOauthInfo(1);
        d.dismiss();
    }

    @Override
    public void onCancel(Dialog d) {
        d.dismiss();
    }
}
