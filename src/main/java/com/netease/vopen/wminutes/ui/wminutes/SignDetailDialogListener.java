/*
 * Sign-in dialog callbacks that hold the chosen day. The sure button only closes the dialog, while
 * the cancel button closes it and then asks the activity to sign in for that day.
 */
package com.netease.vopen.wminutes.ui.wminutes;

import android.app.Dialog;

import com.netease.vopen.util.DialogTool;
import com.netease.vopen.wminutes.beans.StudyDetailBean;

/**
 * 签到弹框监听
 *
 */

class SignDetailDialogListener implements DialogTool.ConfirmListener {

    final WMinutesActivity activity;
    final StudyDetailBean.SignListBean bean;

    SignDetailDialogListener(WMinutesActivity activity, StudyDetailBean.SignListBean bean) {
       this.activity = activity;
       this.bean = bean;
    }

    @Override
    public void onSure(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
        activity.signIn(bean);
    }
}
