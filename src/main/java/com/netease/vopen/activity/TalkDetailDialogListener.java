/*
 * Answers the delete-comment confirm dialog in TalkDetailActivity. Confirming deletes the bound
 * CmtBean by id, passing 0 as the second argument. Both buttons dismiss the dialog.
 */
package com.netease.vopen.activity;

import android.app.Dialog;

import com.netease.vopen.feature.newcmt.beans.CmtBean;
import com.netease.vopen.util.DialogTool;

class TalkDetailDialogListener implements DialogTool.ConfirmListener {
    final TalkDetailActivity activity;
    final CmtBean bean;

    TalkDetailDialogListener(TalkDetailActivity activity, CmtBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onSure(Dialog dialog) {
        activity.deleteComment(bean.getId(), 0);
        dialog.dismiss();
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }
}
