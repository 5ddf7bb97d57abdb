package com.netease.vopen.activity;

import android.content.DialogInterface;

import com.netease.vopen.R;

import vopen.db.BindingDao;

/**
 * The confirm button of the unbind question: drops the account's binding (the screen's observer
 * then shows it unbound).
 */
class UnbindDialogListener implements DialogInterface.OnClickListener {

    private final AccountManageActivity activity;
    private final BindingInfo bindingInfo;
    private final String typeName;

    UnbindDialogListener(AccountManageActivity activity, BindingInfo bindingInfo, String typeName) {
        this.activity = activity;
        this.bindingInfo = bindingInfo;
        this.typeName = typeName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BindingDao.delete(activity, bindingInfo.id);
        activity.showTip(activity.getString(R.string.account_weibo_unbound_done, typeName));
    }
}
